/*
 * Resolves a PlayerMode from the component's scope on each invocation, keyed by the qualifier and
 * the PlayerMode class.
 */
package com.zendevia.player.pager.livestreamplayer.live

import com.zendevia.common.PlayerMode
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.scope.ScopeComponent

internal class LazyInjectPlayerMode(
    private val component: ScopeComponent,
    private val qualifier: String?,
    private val holder: ParametersHolder?
) : kotlin.jvm.functions.Function0<PlayerMode> {
    /**
     * A null qualifier maps to an empty name and a null holder to a new ParametersHolder. If the
     * scope provides nothing, IllegalStateException is thrown instead of returning a default.
     */
    override fun invoke(): PlayerMode {
        (qualifier ?: "").createKey(PlayerMode::class.java).let { component.scope.provideOrNull(it, holder ?: ParametersHolder()) }
            ?.let { return it }
        throw IllegalStateException("No value found for type ${PlayerMode::class.java}")
    }
}
