/*
 * Supplies a PlayerMode from the component's scope as a zero-argument function, so the lookup
 * happens only when invoked.
 */
package com.zendevia.player.pager.livestreamplayer.replay

import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.scope.ScopeComponent

class LazyInjectPlayerMode11(
    private val component: ScopeComponent,
    private val qualifier: String,
    private val holder: ParametersHolder?
) : kotlin.Function0<com.zendevia.common.PlayerMode> {
    override fun invoke(): com.zendevia.common.PlayerMode {
        // Each invoke rebuilds the key from qualifier and class and queries the scope again; if
        // nothing is found, error throws IllegalStateException.
        return com.zendevia.di.common.createKey(
            qualifier,
            com.zendevia.common.PlayerMode::class.java
        ).let { key ->
            component.scope.provideOrNull(key, holder)
                ?: error("No value found for type ${com.zendevia.common.PlayerMode::class.java}")
        }
    }
}
