/*
 * Shows a live caption that fades out once new text stops arriving. Each non-blank text resets the
 * caption to full opacity and restarts one reused animator set. That set's value animator waits
 * three seconds, then fades the caption from opaque to transparent over the medium animation time.
 * Blank text is ignored, so the previous caption stays as it is. destroy detaches the fade
 * listener and drops the set, and the next text builds a fresh one.
 */
package com.zendevia.player.pager.livestreamplayer.internal.widget.transcription

import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.zendevia.player.pager.livestreamplayer.databinding.FwLivestreamPlayerLiveTranscriptionBinding

internal class LiveTranscriptionView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    private val binding: FwLivestreamPlayerLiveTranscriptionBinding = FwLivestreamPlayerLiveTranscriptionBinding.inflate(
        LayoutInflater.from(context),
        this,
        true
    )
    /**
     * The animated value runs from 0 to 1, so the caption's alpha runs from 1 down to 0.
     */
    private val fadeOutAnimatorUpdater =  ValueAnimator.AnimatorUpdateListener { animation ->
        val alpha = animation.animatedValue as Float
        binding.liveCaption.alpha = 1 - alpha
    }

    private var animatorSet: AnimatorSet? = null
    private var fadeOutAnimator: ValueAnimator? = null

    private fun setupAnimatorSet(): AnimatorSet {
        return AnimatorSet().apply {
            // A duration set on an AnimatorSet is applied to its child animators, so the fade
            // itself takes the medium animation time after the delay.
            duration = resources.getInteger(android.R.integer.config_mediumAnimTime).toLong()

            fadeOutAnimator = ValueAnimator.ofFloat(0.0F, 1.0F).apply {
                startDelay = FADE_OUT_ANIMATION_DELAY_MS
                addUpdateListener(fadeOutAnimatorUpdater)
            }
            play(fadeOutAnimator)
        }
    }

    private fun textAnimation() {
        // The first call builds the set. Later calls cancel the running one and restart it, so
        // every new text restarts the three-second delay.
        animatorSet?.cancel() ?: run { animatorSet = setupAnimatorSet() }
        animatorSet?.start()
    }

    fun destroy() {
        fadeOutAnimator?.removeAllUpdateListeners()
        animatorSet = null
    }

    fun setText(string: String) {
        if (string.isNotBlank()) {
            binding.liveCaption.alpha = 1F
            binding.liveCaption.text = string

            textAnimation()
        }
    }

    /**
     * Only the caption child is shown or hidden, not this view itself.
     */
    fun setVisibliity(isVisible: Boolean) {
        binding.liveCaption.visibility = if (isVisible) {
            VISIBLE
        } else {
            GONE
        }
    }

    companion object {
        private const val FADE_OUT_ANIMATION_DELAY_MS = 3_000L
    }
}
