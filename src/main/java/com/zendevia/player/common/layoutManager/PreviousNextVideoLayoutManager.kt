/*
 * Shows or hides one feed element's previous and next arrows and sets its player's repeat mode.
 * checkArrowsAndPlayerBehavior first stores the feed state it is given. A later talkback change
 * replays that stored state. Arrow taps go to the listener passed in at construction.
 */
package com.zendevia.player.common.layoutManager

import android.view.View
import android.widget.ImageView
import com.zendevia.player.common.PlayerSharedViewModel
import com.zendevia.player.common.RepeatMode
import com.zendevia.player.common.databinding.FwPlayerCommonNextPreviousVideoBinding
import com.zendevia.player.common.videoPlayer.VideoPlayerView
import com.zendevia.player.common.widget.TalkbackSupport

internal class PreviousNextVideoLayoutManager(
    private val feedElementId: String,
    private val videoPlayerView: VideoPlayerView?,
    private val repeatMode: () -> RepeatMode,
    private val isTalkbackEnabled: () -> Boolean,
    previousNextVideoLayoutBinding: FwPlayerCommonNextPreviousVideoBinding,
    onPreviousNextVideoClickListener: OnPreviousNextVideoClickListener
) : TalkbackSupport {

    interface OnPreviousNextVideoClickListener {
        fun onPreviousVideoClicked()
        fun onNextVideoClicked()
    }

    private val imgArrowPrevVideo: ImageView = previousNextVideoLayoutBinding.imgArrowPrevVideo
    private val imgArrowNextVideo: ImageView = previousNextVideoLayoutBinding.imgArrowNextVideo

    /**
     * Holds the state last passed to checkArrowsAndPlayerBehavior. It is null until that first
     * call, so setTalkbackMode does nothing before then.
     */
    private var currentStateFeedElementState: PlayerSharedViewModel.FeedElementState? = null

    init {
        imgArrowPrevVideo.setOnClickListener {
            onPreviousNextVideoClickListener.onPreviousVideoClicked()
        }
        imgArrowNextVideo.setOnClickListener {
            onPreviousNextVideoClickListener.onNextVideoClicked()
        }
    }

    private fun setArrowsAndPlayerBehavior(
        isFirst: Boolean,
        isLast: Boolean,
        isTalkbackEnabled: Boolean
    ) {
        videoPlayerView?.apply {
            // With talkback on, RepeatMode.ONE overrides whatever repeatMode() returns. Otherwise
            // the lambda is read again on each call.
            setRepeatMode(if (isTalkbackEnabled) RepeatMode.ONE else repeatMode())
        }

        // A feed with one element is both first and last, so both arrows end up GONE.
        imgArrowNextVideo.visibility = if (!isLast) View.VISIBLE else View.GONE
        imgArrowPrevVideo.visibility = if (isFirst) View.GONE else View.VISIBLE
    }

    /**
     * @param feedElementState - check is video for showing is first or last
     */
    fun checkArrowsAndPlayerBehavior(feedElementState: PlayerSharedViewModel.FeedElementState) {
        currentStateFeedElementState = feedElementState

        // True when this element is the feed's first. It is passed as isFirst, so true hides the
        // previous arrow.
        val showPreviousArrow = feedElementState.firstFeedElementId == feedElementId
        // True when this element is last. It reads the state stored just above, so it matches
        // feedElementState.
        val showNextArrow = currentStateFeedElementState?.lastFeedElementId == feedElementId
        setArrowsAndPlayerBehavior(
            showPreviousArrow,
            showNextArrow,
            isTalkbackEnabled()
        )
    }

    /**
     * Ignores isTalkbackOn and repeats the check with the stored state. That check reads
     * isTalkbackEnabled() again to choose the repeat mode.
     */
    override fun setTalkbackMode(isTalkbackOn: Boolean) {
        currentStateFeedElementState?.let {
            checkArrowsAndPlayerBehavior(it)
        }
    }
}
