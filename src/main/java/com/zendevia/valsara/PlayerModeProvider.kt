/*
 * Returns the PlayerMode bound in the component's scope under the qualifier, resolving it again on
 * every call with the stored parameters.
 */
package com.zendevia.valsara

import com.zendevia.common.PlayerMode
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.scope.ScopeComponent

class PlayerModeProvider(
    private val component: ScopeComponent,
    private val qualifier: String,
    private val paramsHolder: ParametersHolder,
) : () -> PlayerMode {
    override fun invoke(): PlayerMode {
        val key = createKey(qualifier, PlayerMode::class.java)
        val value: PlayerMode? = component.scope.provideOrNull(key, paramsHolder)
        // A missing binding throws IllegalStateException through error.
        return value ?: error("No value found for type ${PlayerMode::class.java}")
    }
}
