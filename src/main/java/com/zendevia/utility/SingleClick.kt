package com.zendevia.utility

import android.os.SystemClock
import android.view.View

/** A click listener that drops the clicks that follow an accepted one within [intervalMillis] (double taps). */
fun View.setOnSingleClick(intervalMillis: Long = 500L, onClick: (View) -> Unit) {
    var lastClick = 0L
    setOnClickListener {
        val now = SystemClock.elapsedRealtime()
        if (lastClick == 0L || now - lastClick >= intervalMillis) {
            lastClick = now
            onClick(it)
        }
    }
}
