/*
 * Receives the RTC engine's callbacks and turns them into work on the player. Joins, departures
 * and remote video state changes launch jobs in the player's scope on the main dispatcher, so each
 * callback returns without touching views. Audio stats write the shared network delay, and stream
 * messages feed transcript jobs. The first remote video frame records the time since
 * joinTimeMillis.
 */
package com.zendevia.livestream.multihost.internal

import io.agora.rtc2.IRtcEngineEventHandler
import kotlinx.coroutines.launch

internal class AgoraEventHandler(
    private val controller: MultihostLivestreamPlayer
) : IRtcEngineEventHandler() {

    override fun onUserJoined(uid: Int, elapsed: Int) {
        controller.logger.i("User joined Livestream - uid: $uid - elapsed: $elapsed")
        // launch returns at once, and the setup job for this uid runs later on the main
        // dispatcher.
        controller.scope.launch(block = RemoteVideoSetupJob(controller, uid))
    }

    override fun onUserOffline(uid: Int, reason: Int) {
        controller.logger.i("User left Livestream $uid")
        // The binding is removed before the relayout, inside one coroutine, so the next layout no
        // longer has the departed user's tile.
        controller.scope.launch {
            controller.uiProvider.bindings.remove(uid)
            controller.uiProvider.relayoutViews()
        }
    }

    override fun onRemoteVideoStateChanged(uid: Int, state: Int, reason: Int, elapsed: Int) {
        controller.logger.v("User video state changed $uid - $state")
        controller.scope.launch(block = VideoVisibilityUpdate(state, controller, uid))
    }

    override fun onRemoteAudioStats(stats: RemoteAudioStats?) {
        stats?.let {
            // Every stats report replaces the stored delay, so networkDelay holds the latest
            // value.
            controller.networkDelay.set(it.networkTransportDelay.toLong())
        }
    }

    override fun onStreamMessage(uid: Int, streamId: Int, data: ByteArray?) {
        super.onStreamMessage(uid, streamId, data)
        // A null payload is dropped; otherwise the raw bytes go to a TranscriptUpdateJob in the
        // player's scope.
        data?.let { controller.scope.launch(block = TranscriptUpdateJob(controller, it)) }
    }

    override fun onStreamMessageError(uid: Int, streamId: Int, error: Int, missed: Int, cached: Int) {
        controller.logger.w("Livestream $streamId onStreamMessageError: $error - $missed - $cached")
        super.onStreamMessageError(uid, streamId, error, missed, cached)
    }

    override fun onFirstRemoteVideoFrame(uid: Int, width: Int, height: Int, elapsed: Int) {
        super.onFirstRemoteVideoFrame(uid, width, height, elapsed)
        // Zero means nothing has been recorded yet, so only the first remote frame from any user
        // is timed. For example, a join at 1000 ms and a frame at 1850 ms store 850.
        if (controller.firstFrameElapsedMillis == 0L) {
            controller.firstFrameElapsedMillis = System.currentTimeMillis() - controller.joinTimeMillis
        }
    }
}
