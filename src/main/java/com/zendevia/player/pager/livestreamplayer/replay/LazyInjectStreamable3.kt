/*
 * Resolves a Streamable from the component's scope when invoked, serving as a lazy provider for
 * that dependency.
 */
package com.zendevia.player.pager.livestreamplayer.replay

import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.scope.ScopeComponent

class LazyInjectStreamable3(
    private val component: ScopeComponent,
    private val qualifier: String,
    private val holder: ParametersHolder?
) : kotlin.Function0<com.zendevia.common.feed.Streamable> {
    override fun invoke(): com.zendevia.common.feed.Streamable {
        // The key pairs qualifier with the Streamable class; each call asks the scope again, and a
        // null result throws IllegalStateException.
        return com.zendevia.di.common.createKey(
            qualifier,
            com.zendevia.common.feed.Streamable::class.java
        ).let { key ->
            component.scope.provideOrNull(key, holder)
                ?: error("No value found for type ${com.zendevia.common.feed.Streamable::class.java}")
        }
    }
}
