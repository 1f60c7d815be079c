/*
 * Applies one of the player's system-bar modes to an activity window. Both handled modes hide the
 * status and navigation bars and let a swipe show them for a while. They differ in whether content
 * is inset from the bars and whether it may extend into a display cutout.
 */
package com.zendevia.player.pager.internal.display

import android.app.Activity
import android.os.Build
import android.view.WindowManager
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat

internal class SystemBarManager(private val activity: Activity) {

    private fun setFullScreenImmersive() {

        activity.setTransparentSystemBars()

        WindowCompat.getInsetsController(activity.window, activity.window.decorView)?.run {

            hide(WindowInsetsCompat.Type.statusBars() or WindowInsetsCompat.Type.navigationBars())

            // Configure the behavior of the hidden system bars.
            systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
        }

        // With false, content draws behind the bars, which is why the bars are made transparent
        // first.
        WindowCompat.setDecorFitsSystemWindows(activity.window, false)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            activity.window.attributes.layoutInDisplayCutoutMode =
                WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
        }
    }

    private fun setHideStatusBarWithPadding() {

        WindowCompat.getInsetsController(activity.window, activity.window.decorView)?.run {

            hide(WindowInsetsCompat.Type.statusBars() or WindowInsetsCompat.Type.navigationBars())

            // Configure the behavior of the hidden system bars.
            systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
        }

        // With true, the window keeps room for the bars, so content stays clear of them even while
        // they are shown by a swipe.
        WindowCompat.setDecorFitsSystemWindows(activity.window, true)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            activity.window.attributes.layoutInDisplayCutoutMode =
                WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER
        }
    }

    fun setSystemBarMode(mode: PlayerImmersiveModeOption) {
        // Any option other than these two changes nothing, so bars hidden by an earlier call stay
        // hidden.
        when (mode) {
            PlayerImmersiveModeOption.FULL_SCREEN -> setHideStatusBarWithPadding()
            PlayerImmersiveModeOption.FULL_SCREEN_IMMERSIVE -> setFullScreenImmersive()
            else -> { /* do nothing */
            }
        }
    }
}
