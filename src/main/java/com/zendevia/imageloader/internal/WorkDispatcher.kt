/*
 * Routes image work between a shared cached thread pool, for loads and disk upkeep, and the main
 * looper, where results reach listeners.
 */
package com.zendevia.imageloader.internal

import android.os.Handler
import android.os.Looper
import com.zendevia.imageloader.internal.worker.DeliverResultTask
import com.zendevia.imageloader.internal.worker.LoadImageTask
import java.util.concurrent.Executors

internal object WorkDispatcher {

    private val executor = Executors.newCachedThreadPool()

    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Returns a Future; DeliverResultTask checks its cancellation.
     */
    fun submitToPool(block: LoadImageTask) = executor.submit { block() }

    fun postToMain(block: DeliverResultTask) {
        mainHandler.post { block() }
    }

    fun executeInBackground(block: () -> Unit) = executor.execute { block() }
}
