/*
 * Attaches a remote user's video to the grid. It asks the player's UI provider for a new streamer
 * view for the uid, then has the RTC engine render that uid's stream into it.
 */
package com.zendevia.livestream.multihost.internal

import io.agora.rtc2.Constants
import io.agora.rtc2.video.VideoCanvas

internal class RemoteVideoSetupJob(
    private val player: MultihostLivestreamPlayer,
    private val uid: Int
) : MultihostJob {
    override suspend fun invoke() {
        val childView = player.uiProvider.createStreamerView(uid = uid)

        player.rtcEngine.setupRemoteVideo(VideoCanvas(childView, Constants.RENDER_MODE_HIDDEN, uid))
    }
}
