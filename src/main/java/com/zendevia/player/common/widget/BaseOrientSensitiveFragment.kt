/*
 * Provides a fragment base class that reads its root view's aspect ratio, pads a header view for
 * the top inset, and reports portrait or landscape to subclasses. The aspect ratio is returned at
 * once if the view is already measured; otherwise it is reported after the next global layout. Two
 * values come lazily from the fragment's DI scope, and the first read of either throws if the
 * scope has no binding for it. Subclasses only implement onOrientationChanged, which is called
 * with a portrait flag on each configuration change.
 */
package com.zendevia.player.common.widget

import android.content.res.Configuration
import android.view.View
import android.view.ViewTreeObserver
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.zendevia.di.android.ScopeAwareFragment
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.lazy.SynchronizedLazyImpl
import com.zendevia.player.common.valsara.ValsaRaCompactStateProvider
import com.zendevia.viewoptions.ImmersiveParam

/**
 * A class with utilities for fragments which needs
 * to be fully view-displayed on view to then make operations
 * when the device change it orientation
 */
abstract class BaseOrientSensitiveFragment : ScopeAwareFragment() {
    // Resolved lazily from this fragment's DI scope
    val immersiveParam: ImmersiveParam by SynchronizedLazyImpl({
        // A null from provideOrNull makes error() throw IllegalStateException on this property's
        // first read.
        val key = createKey("STORY_BLOCK_IMMERSIVE_PARAM", ImmersiveParam::class.java)
        scope.provideOrNull<ImmersiveParam>(key, ParametersHolder())
            ?: error("No value found for type ${ImmersiveParam::class.java}")
    }, null)
    private val valsaRaCompactStateProvider: ValsaRaCompactStateProvider by SynchronizedLazyImpl({
        val key = createKey("", ValsaRaCompactStateProvider::class.java)
        scope.provideOrNull<ValsaRaCompactStateProvider>(key, ParametersHolder())
            ?: error("No value found for type ${ValsaRaCompactStateProvider::class.java}")
    }, null)

    /**
     * Does nothing while the fragment has no view. The padding is captured once so repeated inset
     * passes don't stack up: with padding 8 and inset 24, the header stays at 32 instead of
     * growing to 56.
     */
    fun adjustInsetOnImmersiveMode(head: View) {
        view?.let { curView ->
            val originalTopPadding = head.paddingTop
            curView.viewTreeObserver?.addOnGlobalLayoutListener(object :
                ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    // Removing the listener first means the insets listener below is installed
                    // only once.
                    curView.viewTreeObserver?.removeOnGlobalLayoutListener(this)
                    ViewCompat.setOnApplyWindowInsetsListener(curView) { _, insets ->
                        val topInset =
                            if (isInCompactValsaRaView()) immersiveParam.topControlsInset else insets.getInsets(
                                WindowInsetsCompat.Type.systemBars()
                            ).top
                        head.setPadding(0, topInset + originalTopPadding, 0, 0)
                        // Consuming the insets stops them from reaching curView's children.
                        WindowInsetsCompat.CONSUMED
                    }
                }
            })
        }
    }

    /**
     * Returns null when there is no view or its height is 0. For example, 1080 by 1920 gives
     * 0.5625, and a width of 0 gives 0f.
     */
    fun getViewAspectRatio(): Float? {
        return view?.takeIf { it.height > 0 }?.let { fragView ->
            fragView.width / fragView.height.toFloat()
        }
    }

    /**
     * The callback runs synchronously if the view is already measured, or once after the next
     * layout. It can still receive null if the height is 0 at that point.
     */
    fun getViewAspectRatioWhenReady(callback: (Float?) -> Unit) {
        val view = view
        if (view == null) {
            callback(null)
            return
        }

        val isViewMeasured = view.height > 0 && view.width > 0
        if (isViewMeasured) {
            callback(getViewAspectRatio())
            return
        }

        view.viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                view.viewTreeObserver.removeOnGlobalLayoutListener(this)
                callback(getViewAspectRatio())
            }
        })
    }

    fun isInCompactValsaRaView() = valsaRaCompactStateProvider.isInCompactValsaRaView()

    fun isScreenPortrait(): Boolean {
        val configuration = requireContext().resources.configuration
        val hasPortraitOrientation = configuration.orientation == Configuration.ORIENTATION_PORTRAIT
        val hasLandscapeOrientation =
            configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
        // Landscape is checked first. With an undefined orientation, it falls back to pixel size,
        // and a square screen counts as not portrait.
        return when {
            hasLandscapeOrientation -> false
            hasPortraitOrientation -> true
            else -> requireContext().resources.displayMetrics.run { heightPixels > widthPixels }
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Uses the same rule as isScreenPortrait, but on newConfig's orientation. The fallback
        // uses the current display metrics, and requireContext throws if the fragment is detached.
        val isPortrait = when {
            newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE -> false
            newConfig.orientation == Configuration.ORIENTATION_PORTRAIT -> true
            else -> requireContext().resources.displayMetrics.run { heightPixels > widthPixels }
        }
        // Called on every configuration change delivered here, even when the orientation itself
        // did not change.
        onOrientationChanged(isPortrait)
    }

    abstract fun onOrientationChanged(isPortrait: Boolean)
}
