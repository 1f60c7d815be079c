/*
 * Builds a log tag of "Livestream" followed by any feature tags joined with colons, so ("replay",
 * "actions") gives "Livestream:replay:actions".
 */
package com.zendevia.player.pager.livestreamplayer.internal.log

import com.zendevia.logger.DefaultLogWriter
import com.zendevia.logger.LogTarget

internal class LivestreamLogger(vararg featureTag: String) : DefaultLogWriter {
    override val tag: String = if (featureTag.isEmpty()) {
        TAG
    } else {
        "$TAG:${featureTag.joinToString(":")}"
    }

    companion object {
        private const val TAG = "Livestream"
    }
}
