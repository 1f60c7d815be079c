/*
 * Supplies the Streamable for this page by asking the scope for the qualifier and Streamable class
 * key on every invocation.
 */
package com.zendevia.player.pager.livestreamplayer.replay

import com.zendevia.common.feed.Streamable
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.scope.ScopeComponent

class StreamableLazyInject(
    private val component: ScopeComponent,
    private val qualifier: String?,
    private val paramsHolder: ParametersHolder,
) : kotlin.Function0<Streamable> {
    override operator fun invoke(): Streamable {
        val key = createKey(qualifier, Streamable::class.java)
        // When no Streamable is bound for the key, error() throws IllegalStateException instead of
        // returning null.
        return component.scope.provideOrNull(key, paramsHolder)
            ?: error("No value found for type ${Streamable::class.java}")
    }
}
