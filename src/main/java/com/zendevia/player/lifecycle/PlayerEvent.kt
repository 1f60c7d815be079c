/*
 * The playback events a player reports form one sealed hierarchy, so a when over PlayerEvent can
 * be exhaustive. Each concrete event is a data class holding the Playable and the Progress at the
 * moment it happened, and OnError also carries the cause. The quartile milestones sit in their own
 * sealed group, so one is-check on OnProgress matches all four.
 */
package com.zendevia.player.lifecycle

import com.zendevia.player.common.Playable
import com.zendevia.player.common.Progress

/** A playback event of one player, with what it plays and where its playhead stood. */
sealed class PlayerEvent {
    /**
     * Every concrete subclass overrides both, so a handler reads them from any PlayerEvent without
     * casting.
     */
    abstract val playable: Playable
    abstract val progress: Progress

    data class OnStarted(override val playable: Playable, override val progress: Progress) : PlayerEvent()
    data class OnPrepared(override val playable: Playable, override val progress: Progress) : PlayerEvent()
    data class OnPaused(override val playable: Playable, override val progress: Progress) : PlayerEvent()
    data class OnResumed(override val playable: Playable, override val progress: Progress) : PlayerEvent()
    data class OnBuffering(override val playable: Playable, override val progress: Progress) : PlayerEvent()
    data class OnIdle(override val playable: Playable, override val progress: Progress) : PlayerEvent()
    data class OnRepeat(override val playable: Playable, override val progress: Progress) : PlayerEvent()
    data class OnEnded(override val playable: Playable, override val progress: Progress) : PlayerEvent()
    data class OnSeek(override val playable: Playable, override val progress: Progress) : PlayerEvent()
    data class OnVideoSizeChanged(override val playable: Playable, override val progress: Progress) : PlayerEvent()
    data class OnPlaybackProgressChanged(override val playable: Playable, override val progress: Progress) : PlayerEvent()
    /**
     * The only event with an extra field: it holds the player's Throwable alongside where playback
     * stood.
     */
    data class OnError(
        override val playable: Playable,
        override val progress: Progress,
        val playerError: Throwable,
    ) : PlayerEvent()

    /** Sent once per play-through when the playhead passes 25, 50, 75 and 90 per cent. */
    sealed class OnProgress : PlayerEvent() {
        data class OnFirstQuartile(override val playable: Playable, override val progress: Progress) : OnProgress()
        data class OnSecondQuartile(override val playable: Playable, override val progress: Progress) : OnProgress()
        data class OnThirdQuartile(override val playable: Playable, override val progress: Progress) : OnProgress()
        /**
         * The last milestone is 90 per cent, not the end. Reaching the end is OnEnded, which is
         * outside this group.
         */
        data class OnLast90PercentOfTheVideo(override val playable: Playable, override val progress: Progress) : OnProgress()
    }
}
