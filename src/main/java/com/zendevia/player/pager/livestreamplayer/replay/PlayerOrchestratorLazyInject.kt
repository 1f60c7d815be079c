/*
 * Acts as a no-argument provider that asks the scope of the held component for a
 * PlayerOrchestrator under the qualifier and the class key, with the given parameters.
 */
package com.zendevia.player.pager.livestreamplayer.replay

import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.scope.ScopeComponent
import com.zendevia.player.common.PlayerOrchestrator

internal class PlayerOrchestratorLazyInject(
    private val component: ScopeComponent,
    private val qualifier: String?,
    private val paramsHolder: ParametersHolder,
) : kotlin.Function0<PlayerOrchestrator> {
    override operator fun invoke(): PlayerOrchestrator {
        val key = createKey(qualifier, PlayerOrchestrator::class.java)
        // If the scope has no binding, error() throws IllegalStateException and names the type.
        return component.scope.provideOrNull(key, paramsHolder)
            ?: error("No value found for type ${PlayerOrchestrator::class.java}")
    }
}
