package app.telemetry

import java.util.concurrent.atomic.AtomicBoolean

/** The SDK state that ResetPendingJob resets: whether it is active, and one action waiting for the reset. */
class ResetOwner {
    val state = State()

    class State {
        val status = Status()
        var pendingAction: (() -> Unit)? = null
    }

    class Status {
        val isActive = AtomicBoolean(false)
    }
}
