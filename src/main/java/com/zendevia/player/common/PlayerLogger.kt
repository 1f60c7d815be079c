/*
 * Log writer tagged "Player", or "Player:Pager:Ads" when it is given the feature tags "Pager" and
 * "Ads".
 */
package com.zendevia.player.common

import com.zendevia.logger.DefaultLogWriter

internal class PlayerLogger(vararg featureTag: String) : DefaultLogWriter {
    override val tag: String = if (featureTag.isEmpty()) TAG else "$TAG:${featureTag.joinToString(":")}"

    companion object {
        private const val TAG = "Player"
    }
}
