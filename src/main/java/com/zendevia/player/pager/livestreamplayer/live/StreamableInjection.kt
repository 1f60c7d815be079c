/*
 * Resolves the Streamable bound in a scope when invoked; construction only captures the component,
 * qualifier and parameters holder.
 */
package com.zendevia.player.pager.livestreamplayer.live

import com.zendevia.common.feed.Streamable
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.scope.ScopeComponent

internal class StreamableInjection(
    private val component: ScopeComponent,
    private val qualifier: String?,
    private val holder: ParametersHolder,
) : () -> Streamable by {
    val kls = Streamable::class.java
    /**
     * A null qualifier is turned into an empty string before the key is created.
     */
    val key = createKey(qualifier ?: "", kls)
    component.scope.provideOrNull(key, holder)
        ?: throw IllegalStateException("No value found for type $kls")
}
