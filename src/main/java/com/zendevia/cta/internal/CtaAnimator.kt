/*
 * Drives the CTA button's show animation: startAnimation plays a 0-to-1 alpha fade and a colour
 * transition from a scrim colour to the element colour together, each with its own start delay
 * taken from the injected CtaDelay pair. Progress is pushed out through replaceable callback
 * properties that are no-ops by default, so callers assign them before starting. Both update
 * listeners are created once and reused by every run.
 */
package com.zendevia.cta.internal

import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.animation.ValueAnimator.AnimatorUpdateListener
import com.zendevia.common.cta.CtaDelay

class CtaAnimator(resourceProvider: CtaResourceProvider, val ctaDelay: CtaDelay, val ctaHighlightDelay: CtaDelay) {

    companion object {
        /**
         * ARGB start value of the colour animation, interpolated with ofArgb towards elementColor.
         */
        private const val COLOR_SCRIM = 0x33000000
    }

    private val animationDuration: Long
    private val alphaUpdateListener: AnimatorUpdateListener
    private val colorUpdateListener: AnimatorUpdateListener

    var onViewVisible: () -> Unit = { }
    var onAnimatedValueChanged: (alpha: Float) -> Unit = { }
    var onAnimatedValueChangedColor: (color: Int) -> Unit = { }
    var onAnimationsDone: () -> Unit = { }

    init {
        // Platform medium animation time, shared by both animators as their duration.
        animationDuration =
            resourceProvider.context.resources.getInteger(android.R.integer.config_mediumAnimTime).toLong()
        alphaUpdateListener = AnimatorUpdateListener { handleAlphaUpdate(it) }
        colorUpdateListener = AnimatorUpdateListener { handleColorUpdate(it) }
    }

    fun startAnimation(delayInMs: Long, elementColor: Int) {
        val showDelay = ctaDelay.getDelayInMillis(delayInMs)
        val highlightDelay = ctaHighlightDelay.getDelayInMillis(delayInMs)
        // Colour starts after both delays when the highlight delay is constant, and otherwise at
        // the highlight delay alone; for example, a show delay of 1000 ms and a constant highlight
        // delay of 500 ms give 1500 ms.
        val totalDelay = if (ctaHighlightDelay.isConstant()) {
            highlightDelay + ctaDelay.getDelayInMillis(delayInMs)
        } else {
            highlightDelay
        }

        val alphaAnimator = ValueAnimator.ofFloat(0f, 1f).apply {
            startDelay = showDelay
            duration = animationDuration
            addUpdateListener(alphaUpdateListener)
        }

        val colorAnimator = ValueAnimator.ofArgb(COLOR_SCRIM, elementColor).apply {
            startDelay = totalDelay
            duration = animationDuration
            addUpdateListener(colorUpdateListener)
        }

        val ctaShowAnimationCombo = AnimatorSet().apply {
            // playTogether starts both children at once, and each still waits out its own
            // startDelay.
            playTogether(alphaAnimator, colorAnimator)
            addListener(
                CtaAnimatorListener(this@CtaAnimator, colorAnimator, alphaAnimator)
            )
        }

        ctaShowAnimationCombo.start()
    }

    private fun handleAlphaUpdate(animation: ValueAnimator) {
        val alpha = animation.animatedValue
        if (alpha is Float) {
            onAnimatedValueChanged(alpha)
            // Fires on every frame above 0.9, so onViewVisible can run several times per
            // animation.
            if (alpha > 0.9f) {
                onViewVisible()
            }
        }
    }

    private fun handleColorUpdate(animation: ValueAnimator) {
        val colorInt = animation.animatedValue
        if (colorInt is Int) {
            onAnimatedValueChangedColor(colorInt)
        }
    }
}
