/*
 * Looks up a PlayerMode in the DI scope on every invocation, keyed by the optional qualifier
 * together with the PlayerMode class, and passes the stored parameters.
 */
package com.zendevia.player.pager.livestreamplayer.replay

import com.zendevia.common.PlayerMode
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.scope.ScopeComponent

class PlayerModeLazyInject(
    private val component: ScopeComponent,
    private val qualifier: String?,
    private val paramsHolder: ParametersHolder,
) : kotlin.Function0<PlayerMode> {
    override operator fun invoke(): PlayerMode {
        val key = createKey(qualifier, PlayerMode::class.java)
        // A missing binding throws IllegalStateException through error() rather than returning
        // null.
        return component.scope.provideOrNull(key, paramsHolder)
            ?: error("No value found for type ${PlayerMode::class.java}")
    }
}
