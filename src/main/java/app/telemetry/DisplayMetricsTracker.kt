/*
 * Tracks the display's pixel width and height and tells registered listeners when either changes.
 * The constructor reads the starting size through the WindowManager into the shared DisplayMetrics
 * object, which each later reading overwrites. onConfigurationChanged does nothing unless the
 * "exposure_metrics" feature flag is on; otherwise it reads the size again and updates the stored
 * values before calling listeners. onLowMemory marks the SdkManager inactive.
 */
package app.telemetry

import android.app.Application
import android.content.ComponentCallbacks
import android.content.Context
import android.content.res.Configuration
import android.util.DisplayMetrics
import android.view.WindowManager
import config.ConfigManager
import config.flags.isFeatureEnabled

class DisplayMetricsTracker(
		private val mSdkManager: SdkManager,
		private val application: Application,
		private val metrics: DisplayMetrics
		) : ComponentCallbacks {

		val listeners = mutableListOf<DisplayMetricsListener>()
		private var widthPixels: Int = 0
		private var heightPixels: Int = 0

		init {
				// If the window service is not a WindowManager, both sizes start at 0, so the
				// first real reading counts as a change.
				val (widthPixelsInitial, heightPixelsInitial) = (application.getSystemService(Context.WINDOW_SERVICE) as? WindowManager)?.let {
						it.defaultDisplay.getMetrics(metrics)
						metrics.widthPixels to metrics.heightPixels
				} ?: (0 to 0)

				widthPixels = widthPixelsInitial
				heightPixels = heightPixelsInitial
		}

		override fun onConfigurationChanged(newConfig: Configuration) {

				if (!isFeatureEnabled(
						ConfigManager.getInstance(),
						"exposure_metrics")
						) {
						return
				}

				// Without a WindowManager the configuration change is dropped and the stored size
				// stays as it was.
				val (widthPixelsNew, heightPixelsNew) = (application.getSystemService(Context.WINDOW_SERVICE) as? WindowManager)?.let {
						it.defaultDisplay.getMetrics(metrics)
						metrics.widthPixels to metrics.heightPixels
				} ?: return

				// Notify listeners only when the display size actually changed
				if (widthPixels != widthPixelsNew || heightPixels != heightPixelsNew) {
						widthPixels = widthPixelsNew
						heightPixels = heightPixelsNew

						listeners.forEach { listener ->
								val orientation = newConfig.orientation
								listener.onMetricsChanged(
										widthPixels = widthPixels,
										heightPixels = heightPixels
								)
						}
				}
		}

		override fun onLowMemory() {
				// A low-memory signal only deactivates the SDK; the stored size and the listeners
				// are left as they are.
				mSdkManager.setActive(false)
		}

		interface DisplayMetricsListener {
				fun onMetricsChanged(widthPixels: Int, heightPixels: Int): Unit
		}
}
