/*
 * Activity extensions for the player's window: one passes the chosen immersive mode to
 * SystemBarManager, and the other makes the status and navigation bars transparent.
 */
package com.zendevia.player.pager.internal.display

import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.Color
import android.os.Build

internal fun Activity.setSystemBarMode(mode: PlayerImmersiveModeOption) {
    SystemBarManager(this).setSystemBarMode(mode)
}

@SuppressLint("NewApi")
internal fun Activity.setTransparentSystemBars() {
    with(window) {
        statusBarColor = Color.TRANSPARENT
        navigationBarColor = Color.TRANSPARENT
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            navigationBarDividerColor = Color.TRANSPARENT
        }
    }
}
