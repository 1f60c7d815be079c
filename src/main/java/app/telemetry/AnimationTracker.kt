/*
 * Keeps weakly held views keyed by object and checks whether any live one sharing a given root is
 * animating. Each isRunningAnimation call also updates the sender's shared current sample: it
 * starts one when animation begins, clears it when none runs, and logs one remote event once a run
 * exceeds 1000 ms.
 */
package app.telemetry

import android.view.View
import logging.RemoteLogger
import platform.Instantiator
import java.lang.ref.WeakReference

class AnimationTracker(
    private val systemInstantiable: Instantiator,
    private val animationStateChecker: AnimationStateChecker,
    private val animationTelemetrySender: AnimationTelemetrySender
) {

    val animationViews = LinkedHashMap<Any, WeakReference<View>>()

    fun removeClearedViews() {
        // Collected into a separate map first, so entries are removed without changing
        // animationViews while it is being iterated.
        val clearedViews = animationViews.filter { it.value.get() == null }
        clearedViews.forEach { entry ->
            animationViews.remove(entry.key)
        }
    }

    fun isRunningAnimation(root: View): Boolean {
        val isRunningAnimation = animationViews.any { weakReference ->
            val animationView = weakReference.value.get()
            val isRootSame = animationView?.rootView == root
            val isAnimated = animationView?.let { animationStateChecker.isAnimating(it) } ?: false
            isAnimated && isRootSame
        }
        when {
            // A sample is created only when none exists, so its startTime marks the beginning of
            // the continuous animation run.
            isRunningAnimation && animationTelemetrySender.currentAnimation == null ->
                animationTelemetrySender.currentAnimation =
                    AnimationTelemetrySender.AnimationSample(startTime = animationTelemetrySender.timeSource.currentTimeMillis())
            !isRunningAnimation ->
                animationTelemetrySender.currentAnimation = null
            else -> Unit
        }

        animationTelemetrySender.currentAnimation?.run {
            if ((animationTelemetrySender.timeSource.currentTimeMillis() - startTime) > 1000 && !reported) {
                RemoteLogger.logEvent(
                    "Session Replay detected long animation",
                    mapOf("srLink" to animationTelemetrySender.sessionInfo.getReplayLink())
                )
                // The reported flag limits the event to one per sample; after a pause, a new
                // sample can log again.
                animationTelemetrySender.currentAnimation?.reported = true
            }
        }

        return isRunningAnimation
    }
}
