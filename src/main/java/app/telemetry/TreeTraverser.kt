package app.telemetry

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.view.View
import android.view.ViewGroup
import app.compose.ViewTypeChecker
import kotlinx.coroutines.flow.MutableStateFlow
import org.json.JSONObject
import state.SnapshotStateFlow

/** Where a screen graph's observation is: the tree is walked, then done. */
enum class ObservationState { Traversing, Done }

/** How a traversal was asked for. */
enum class RequestResult { DEFAULT }

/** A captured screen: the flattened nodes of its views, under the screen's key (path) and title. */
class Snapshot(children: List<ViewNode>) : ViewNode(JSONObject(), children) {
    var key: String = ""
    var title: String = ""

    override fun toJson(): JSONObject = super.toJson().put("key", key).put("title", title)
}

/** The root view of a traversal and the bitmaps of its views. */
class TraversalRoot(val root: ViewGroup, val bitmapSource: ViewBitmapProviderResult)

/** The screen's canvas, drawn at 1 / captureScale. */
class ScreenCaptureResult {
    class ScreenCanvas(val canvas: Canvas, val paint: Paint?)

    var captureScale = 1f
    var bitmap: Bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)
    var screenCanvas = ScreenCanvas(Canvas(bitmap), null)
}

/** What a capture takes: the screen is drawn at 1 / scale. */
class CaptureOptions(val scale: Float = 1f)

/**
 * Draws the root's window into a bitmap (MultiWindowCapturer's canvas strategy); each view's
 * bitmap is its part of it.
 */
class ViewBitmapProvider(private val options: CaptureOptions) {
    private val screen = ScreenCaptureResult()

    /** Draws the root, and tells its activity and size. */
    fun describe(root: ViewGroup): String {
        screen.captureScale = options.scale
        screen.bitmap = Bitmap.createBitmap(maxOf(1, (root.width / options.scale).toInt()), maxOf(1, (root.height / options.scale).toInt()), Bitmap.Config.ARGB_8888)
        screen.screenCanvas = ScreenCaptureResult.ScreenCanvas(Canvas(screen.bitmap), null)
        MultiWindowCapturer.CanvasCaptureStrategy().capture(screen, root, 0, 0, options.scale)
        return "${root.context.javaClass.simpleName} ${root.width}x${root.height}"
    }

    fun bitmapSource() = ViewBitmapProviderResult { view ->
        val at = IntArray(2).also(view::getLocationOnScreen)
        val s = screen.captureScale
        val rect = android.graphics.Rect((at[0] / s).toInt(), (at[1] / s).toInt(), ((at[0] + view.width) / s).toInt(), ((at[1] + view.height) / s).toInt())
        ScreenshotProcessor().cropBitmap(rect, screen.bitmap)
    }

    val screenBitmap: Bitmap get() = screen.bitmap
}

class ViewBitmapProviderBuilder(private val options: CaptureOptions, private val tracker: ActivityTracker) {
    fun build() = ViewBitmapProvider(options)
}

/** Receives a captured screen graph. */
fun interface CaptureCallback {
    fun onCaptured(snapshot: Snapshot, description: String, bitmapSource: ViewBitmapProviderResult)
}

/**
 * Views whose pixels the screen graph carries apart from their window (a web view's, a surface's);
 * while enabled, their bitmaps are cut at the viewport's bottom (ViewportBitmapCropper) before the
 * graph is handed on.
 */
class ExternalViewsProcessor(private val enabled: Boolean) {
    fun isEnabled() = enabled

    suspend fun process(
        snapshot: Snapshot,
        description: String,
        provider: ViewBitmapProvider,
        callback: CaptureCallback,
        stateFlow: SnapshotStateFlow<ObservationState>,
    ) {
        val cropper = ViewportBitmapCropper(provider.screenBitmap.height, ScreenshotProcessor(), provider.screenBitmap)
        fun crop(node: ViewNode) {
            node.properties?.let { cropper(EventLogger().apply { descriptorJson = it }) }
            node.children?.forEach(::crop)
        }
        snapshot.children?.forEach(::crop)
        stateFlow.update(ObservationState.Done)
        callback.onCaptured(snapshot, description, provider.bitmapSource())
    }
}

/**
 * Walks the views of a window into a [Snapshot]: each visible view's metadata (ViewMetadataFactory),
 * flattened (NodeFlattener). Views under a CSMaskedView, or every view with default masking except
 * under a CSUnmaskedView, are excluded: no bitmap of theirs is kept. Views of IgnoredViewRegistry are
 * left out.
 */
class TreeTraverser(private val defaultMasking: () -> Boolean, private val viewTypeChecker: ViewTypeChecker?) {
    fun traverse(
        root: ViewGroup,
        filters: Array<CustomVar>,
        externalViewsProcessor: ExternalViewsProcessor,
        provider: ViewBitmapProvider,
        traversalRoot: TraversalRoot,
        block: (String, String) -> Unit,
        requestResult: RequestResult,
    ): Snapshot {
        filters.forEach { block(it.key, it.value) }
        val parameters = ScreenGraphParameters(captureTargetOnly = false, targetView = null, collectBackgrounds = true)
        return Snapshot(NodeFlattener.flattenVisibleNodes(node(traversalRoot.root, traversalRoot.bitmapSource, parameters, defaultMasking()), true))
    }

    private fun node(view: View, bitmaps: ViewBitmapProviderResult, parameters: ScreenGraphParameters, maskedAbove: Boolean): ViewNode {
        val masked = when {
            app.utils.hasClassName(view, "CSMaskedView") -> true
            app.utils.hasClassName(view, "CSUnmaskedView") -> false
            else -> maskedAbove
        }
        val metadata = ViewMetadataFactory.createViewMetadata(view, bitmaps, parameters, viewTypeChecker)
        val properties = metadata.descriptorJson
        if (masked && properties.opt("excluded") != false) properties.put("excluded", true).remove("bmp")
        metadata.metadataJson.keys().forEach { properties.put(it, metadata.metadataJson.get(it)) }
        properties.putOpt("resource_name", metadata.resourceName).put("view_type", metadata.viewType.name)
        val children = (view as? ViewGroup)?.let { group ->
            (0 until group.childCount).map(group::getChildAt).filter { !IgnoredViewRegistry.viewIgnorePredicate.test(it) }
                .map { node(it, bitmaps, parameters, masked) }
        }
        return ViewNode(properties, children?.takeIf { it.isNotEmpty() })
    }
}
