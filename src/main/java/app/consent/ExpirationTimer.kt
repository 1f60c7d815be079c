/*
 * Holds a one-thread scheduler, the current scheduled future and an expired flag. cancel is
 * synchronized: it stops a pending run without interrupting it and clears both the future and the
 * flag. expireTask calls the given action.
 */
package app.consent

import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ScheduledFuture

class ExpirationTimer(expirationFunction: ResetOrRetryAction) {
    @Volatile
    var expired: Boolean = false

    @Volatile
    var pendingTask: ScheduledFuture<*>? = null

    var executor: ScheduledExecutorService =
        Executors.newScheduledThreadPool(1)

    @Synchronized
    fun cancel() {
        pendingTask?.let { task ->
            if (!task.isDone) {
                task.cancel(false)
            }
            pendingTask = null
        }
        expired = false
    }

    val expireTask =
        Runnable {
            expired = false
            expirationFunction.invoke()
        }

}
