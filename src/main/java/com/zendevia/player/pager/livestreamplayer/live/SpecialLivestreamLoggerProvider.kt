/*
 * Fetches a LivestreamLogger from the scope component's scope on each call and keeps no result
 * between calls. The key pairs the optional qualifier with the class, and the call fails with
 * IllegalStateException when no logger is provided.
 */
package com.zendevia.player.pager.livestreamplayer.live

import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.scope.ScopeComponent
import com.zendevia.player.pager.livestreamplayer.internal.log.LivestreamLogger

private class SpecialLivestreamLoggerProvider(
    private val component: ScopeComponent,
    private val qualifier: String?,
    private val holder: ParametersHolder
) : () -> LivestreamLogger {

    override fun invoke(): LivestreamLogger {
        val key = createKey(qualifier ?: "", LivestreamLogger::class.java)
        return component.scope.provideOrNull(key, holder)
            ?: error("No value found for type ${LivestreamLogger::class.java}")
    }
}
