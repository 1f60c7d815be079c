package com.zendevia.channelconn.status

import com.zendevia.common.livestream.LivestreamStatus
import com.zendevia.common.livestream.MultihostLivestreamProviderPayload

/** A status change of the livestream, pushed on its channel. */
sealed interface LivestreamStatusEvent {
    data class Activated(val payload: MultihostLivestreamProviderPayload?) : LivestreamStatusEvent
    data class Paused(val payload: MultihostLivestreamProviderPayload?) : LivestreamStatusEvent
    object Idle : LivestreamStatusEvent
    data class CompleteLivestream(val replayUrl: String?, val skipsTo: Int?) : LivestreamStatusEvent
    /** The finished livestream's replay changed. */
    data class UpdateLivestream(val replayUrl: String?, val skipsTo: Int?) : LivestreamStatusEvent

    /** A finished livestream with a replay counts as REPLAY. */
    fun mapToStatus(hasReplay: Boolean): LivestreamStatus = when (this) {
        is Activated -> LivestreamStatus.ACTIVE
        is Paused -> LivestreamStatus.PAUSED
        Idle -> LivestreamStatus.IDLE
        is CompleteLivestream, is UpdateLivestream -> if (hasReplay) LivestreamStatus.REPLAY else LivestreamStatus.COMPLETED
    }
}
