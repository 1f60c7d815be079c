package app.telemetry

import android.view.View
import ig.SystemTimeSource

/** Whether a view's animation is running. */
class AnimationStateChecker {
    fun isAnimating(view: View): Boolean = view.animation?.let { it.hasStarted() && !it.hasEnded() } ?: false
}

/** The session whose replay link a long-animation report names. */
interface SessionInfo {
    fun getReplayLink(): String
}

/** Keeps the animation sample under way, for AnimationTracker's long-animation report. */
class AnimationTelemetrySender(val timeSource: SystemTimeSource, val sessionInfo: SessionInfo) {
    var currentAnimation: AnimationSample? = null

    class AnimationSample(val startTime: Long) {
        var reported = false
    }
}
