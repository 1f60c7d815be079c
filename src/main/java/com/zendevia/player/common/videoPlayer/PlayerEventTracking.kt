package com.zendevia.player.common.videoPlayer

import com.zendevia.datatracking.TrackingEvent
import com.zendevia.datatracking.TrackingEvent.PlaybackEvent
import com.zendevia.player.lifecycle.PlayerEvent

/** The tracking event of a player event in the play [playId]; null when it is not tracked (pauses and resumes are tracked by the tap that makes them). */
internal fun PlayerEvent.toTrackingEvent(playId: String): TrackingEvent? = when (this) {
    is PlayerEvent.OnStarted -> PlaybackEvent.OnVideoStarted(playable, playId)
    is PlayerEvent.OnProgress.OnFirstQuartile -> PlaybackEvent.OnVideoFirstQuartile(playable, playId)
    is PlayerEvent.OnProgress.OnSecondQuartile -> PlaybackEvent.OnVideoMidpoint(playable, playId)
    is PlayerEvent.OnProgress.OnThirdQuartile -> PlaybackEvent.OnVideoThirdQuartile(playable, playId)
    is PlayerEvent.OnEnded -> PlaybackEvent.OnVideoCompleted(playable, playId)
    else -> null
}
