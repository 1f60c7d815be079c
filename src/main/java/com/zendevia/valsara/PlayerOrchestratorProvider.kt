/*
 * Provides a PlayerOrchestrator by querying the component's scope each time it is invoked, keyed
 * on the qualifier and type and given the held parameters.
 */
package com.zendevia.valsara

import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.scope.ScopeComponent
import com.zendevia.player.common.PlayerOrchestrator

internal class PlayerOrchestratorProvider(
    private val component: ScopeComponent,
    private val qualifier: String,
    private val paramsHolder: ParametersHolder,
) : () -> PlayerOrchestrator {
    override fun invoke(): PlayerOrchestrator {
        val key = createKey(qualifier, PlayerOrchestrator::class.java)
        val value: PlayerOrchestrator? = component.scope.provideOrNull(key, paramsHolder)
        // When nothing is bound, error throws IllegalStateException instead of yielding null.
        return value ?: error("No value found for type ${PlayerOrchestrator::class.java}")
    }
}
