/*
 * Looks up the LivestreamLogger in the given ScopeComponent's scope each time the object is
 * invoked, and throws instead of returning null.
 */
package com.zendevia.player.pager.livestreamplayer.live

import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.scope.ScopeComponent
import com.zendevia.player.pager.livestreamplayer.internal.log.LivestreamLogger

/**
 * The function type is delegated to the lambda below, which reads the constructor parameters
 * captured when the object is built.
 */
internal class LivestreamLoggerInjection(
    private val component: ScopeComponent,
    private val qualifier: String?,
    private val holder: ParametersHolder,
) : () -> LivestreamLogger by {
    val kls = LivestreamLogger::class.java
    val key = createKey(qualifier ?: "", kls)
    component.scope.provideOrNull(key, holder)
        ?: throw IllegalStateException("No value found for type $kls")
}
