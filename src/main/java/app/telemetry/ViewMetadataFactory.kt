package app.telemetry

import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.LayerDrawable
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import app.compose.ViewTypeChecker
import logging.Logger
import app.utils.IncludedViewChecker
import app.utils.hasClassName
import app.utils.toHexColor
import org.json.JSONException
import org.json.JSONObject

/**
 * Builds the metadata of a single View Hierarchy element.
 */
object ViewMetadataFactory {

    /**
     * Creates JSONible information about the View Hierarchy element.
     * @param view is the element itself.
     * @param viewBitmapProviderResult is the structure providing the bitmap.
     * @param screenGraphParameters decides which visual information is captured.
     * @param viewTypeChecker tells compose views and views handlers apart.
     * @return the View's descriptor, metadata, resource name and type.
     */
    fun createViewMetadata(
        view: View,
        viewBitmapProviderResult: ViewBitmapProviderResult,
        screenGraphParameters: ScreenGraphParameters,
        viewTypeChecker: ViewTypeChecker?
    ): EventLogger {
        val fullPathBuilder = FullPathBuilder(ViewPathStrategy())
        val className = view.javaClass.simpleName
        val fullPath = fullPathBuilder.build(view)
        val logger = Logger("JsonMetadataView")

        // The compose check runs first, so a view matching both checks is ANDROID_COMPOSE_VIEW. A
        // null checker makes every view VIEW.
        val viewType = when {
            viewTypeChecker?.isComposeView(view) == true -> {
                EventLogger.ViewType.ANDROID_COMPOSE_VIEW
            }

            viewTypeChecker?.isViewsHandler(view) == true -> {
                EventLogger.ViewType.ANDROID_VIEWS_HANDLER
            }

            else -> EventLogger.ViewType.VIEW
        }

        // Filled with on-screen pixels: index 0 is x, index 1 is y.
        val location = IntArray(2)
        view.getLocationOnScreen(location)
        val descriptor = JsonMetadataView(view.width, view.height, location[0], location[1], view.z)
        descriptor.isVisible = view.visibility == View.VISIBLE

        // Either only the target view, or every view whose look can't be rebuilt from its background
        val captureBitmap = if (screenGraphParameters.captureTargetOnly) {
            view == screenGraphParameters.targetView
        } else {
            // Groups with a plain background are rebuilt from color and alpha. Leaf views, layered
            // backgrounds, WebViews and CollapsingToolbarLayout need a bitmap.
            view !is ViewGroup || view.background is LayerDrawable || view is WebView ||
                    hasClassName(view, "CollapsingToolbarLayout")
        }
        if (captureBitmap) {
            descriptor.bitmap = viewBitmapProviderResult.getBitmap(view)
        } else if (screenGraphParameters.collectBackgrounds) {
            val background = view.background
            descriptor.backgroundColor =
                if (background is ColorDrawable) toHexColor(background.color) else "#00FFFFFF"
            // Alpha is kept only for groups with a color background; every other view reports 1.0.
            descriptor.alpha = if (view is ViewGroup && view.background is ColorDrawable) view.alpha else 1.0F
        }

        // Only false or null, never true: null leaves the flag unset.
        descriptor.excluded =
            if (viewType == EventLogger.ViewType.ANDROID_VIEWS_HANDLER || IncludedViewChecker.isIncluded(view)) false else null
        val resourceName = ResourceUtils.getResourceEntryName(view, ResourceUtils.NULL_STRING_ID)
        val childOrder = if (ViewOptionsStore.find(view)?.isEnabled == true) "0" else null

        val eventLogger = EventLogger()
        eventLogger.descriptorJson = descriptor.toJson()
        // A JSON failure is logged and yields an empty object, so the event is still returned.
        eventLogger.metadataJson = try {
            JSONObject().apply {
                put("class_name", className)
                put("fullpath", fullPath)
                put("child_order", 0)
            }
        } catch (e: JSONException) {
            logger.error("Failed to build metadata object", e)
            JSONObject()
        }
        eventLogger.resourceName = resourceName
        eventLogger.viewType = viewType
        eventLogger.childOrder = childOrder
        return eventLogger
    }
}
