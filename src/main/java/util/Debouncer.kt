package util

import android.os.Handler
import android.os.Looper

/** Runs only the last block handed in within [delayMillis], that long after it came (main thread). */
class Debouncer(private val delayMillis: Long = 100L, private val handler: Handler = Handler(Looper.getMainLooper())) {
    private var pending: Runnable? = null

    fun debounce(block: () -> Unit) {
        pending?.let(handler::removeCallbacks)
        pending = Runnable {
            pending = null
            block()
        }.also { handler.postDelayed(it, delayMillis) }
    }
}
