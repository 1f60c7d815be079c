package app.telemetry

import android.os.Handler
import android.os.Looper

/**
 * Runs a scheduled runnable once, [delayMs] after it was first scheduled, on the main thread; schedules of the
 * same runnable while it waits join that run.
 */
class TouchThrottler(val delayMs: Long) {
    private val handler = Handler(Looper.getMainLooper())
    private val waiting = HashSet<Runnable>()

    fun schedule(runnable: Runnable, delayMs: Long) {
        synchronized(waiting) { if (!waiting.add(runnable)) return }
        handler.postDelayed({
            synchronized(waiting) { waiting.remove(runnable) }
            runnable.run()
        }, delayMs)
    }
}
