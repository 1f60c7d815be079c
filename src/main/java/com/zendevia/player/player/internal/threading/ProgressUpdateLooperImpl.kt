/*
 * Runs the registered callbacks on the main thread every intervalMs (200 ms by default) while any
 * remain. The first registration schedules the tick, each tick reschedules itself only while the
 * set is non-empty, and emptying the set cancels the pending tick. A duplicate register adds
 * nothing, so it starts no second tick chain.
 */
package com.zendevia.player.player.internal.threading

import android.os.Handler
import android.os.Looper

/** Ticks on the main thread while at least one callback is registered. */
interface ProgressUpdateLooper {
    fun register(callback: () -> Unit)

    fun unregister(callback: () -> Unit)
}

internal class ProgressUpdateLooperImpl(private val intervalMs: Long = INTERVAL_MS) : ProgressUpdateLooper {
    private val handler by lazy { Handler(Looper.getMainLooper()) }
    private val callbacks = LinkedHashSet<() -> Unit>()
    private val tick = object : Runnable {
        override fun run() {
            // Iterates over a copy, so a callback may unregister itself or another during the
            // tick.
            callbacks.toList().forEach { it() }
            if (callbacks.isNotEmpty()) handler.postDelayed(this, intervalMs)
        }
    }

    override fun register(callback: () -> Unit) {
        if (callbacks.add(callback) && callbacks.size == 1) handler.postDelayed(tick, intervalMs)
    }

    override fun unregister(callback: () -> Unit) {
        callbacks.remove(callback)
        if (callbacks.isEmpty()) handler.removeCallbacks(tick)
    }

    private companion object {
        const val INTERVAL_MS = 200L
    }
}
