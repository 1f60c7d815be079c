/*
 * Creates a livestream logger tagged "Live" on each call.
 */
package com.zendevia.player.pager.livestreamplayer.internal.live

import com.zendevia.di.common.ParametersHolder
import com.zendevia.player.pager.livestreamplayer.internal.log.LivestreamLogger

/**
 * The logger takes no dependencies, so an object with no module reference is enough.
 */
internal object LivestreamLoggerFactory : Function1<ParametersHolder, LivestreamLogger> {
    override fun invoke(parametersHolder: ParametersHolder): LivestreamLogger {
        return LivestreamLogger("Live")
    }
}
