package com.zendevia.cta.internal

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator

/** Ends the CTA show animation: drops the frame listeners and tells the animator's owner it is done. */
internal class CtaAnimatorListener(
    private val ctaAnimator: CtaAnimator,
    private val colorAnimator: ValueAnimator,
    private val alphaAnimator: ValueAnimator
) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        colorAnimator.removeAllUpdateListeners()
        alphaAnimator.removeAllUpdateListeners()
        animation.removeListener(this)
        ctaAnimator.onAnimationsDone()
    }
}
