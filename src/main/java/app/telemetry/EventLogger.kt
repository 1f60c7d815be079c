package app.telemetry

import android.graphics.Bitmap
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import java.io.ByteArrayOutputStream
import java.util.WeakHashMap
import org.json.JSONObject

/** One view of a screen graph (ViewMetadataFactory): descriptor, metadata, resource name, child order and type. */
class EventLogger {
    enum class ViewType { ANDROID_COMPOSE_VIEW, ANDROID_VIEWS_HANDLER, VIEW }

    var descriptorJson = JSONObject()
    var metadataJson = JSONObject()
    var resourceName: String? = null
    var childOrder: String? = null
    var viewType = ViewType.VIEW

    /** The descriptor, as ViewportBitmapCropper reads it. */
    val json: JSONObject get() = descriptorJson
}

/** A view's bounds on screen, z, visibility, and its bitmap or its background colour and alpha; excluded when masked. */
class JsonMetadataView(val width: Int, val height: Int, val x: Int, val y: Int, val z: Float) {
    var isVisible = false
    var bitmap: String? = null
    var backgroundColor: String? = null
    var alpha: Float? = null
    var excluded: Boolean? = null

    fun toJson(): JSONObject = JSONObject().put("x", x).put("y", y).put("width", width).put("height", height).put("z", z.toDouble())
        .put("visibility", isVisible).put("bmp", bitmap).put("bg", backgroundColor).put("alpha", alpha?.toDouble()).put("excluded", excluded)
}

/** The bitmap of a view: its part of the screen's bitmap, as a base64 PNG. */
fun interface ViewBitmapProviderResult {
    fun getBitmap(view: View): String?
}

/** What a screen graph captures: only the target view's bitmap, or every view's, and the backgrounds of the others. */
class ScreenGraphParameters(val captureTargetOnly: Boolean, val targetView: View?, val collectBackgrounds: Boolean)

/** One step of a view's path: its class and its index in its parent. */
class ViewPathStrategy {
    fun segment(view: View): String = view.javaClass.simpleName + ((view.parent as? ViewGroup)?.let { "[${it.indexOfChild(view)}]" } ?: "")
}

/** A view's path from the root of its window, one [ViewPathStrategy] step a view. */
class FullPathBuilder(private val strategy: ViewPathStrategy) {
    fun build(view: View): String = generateSequence(view) { it.parent as? View }.toList().asReversed().joinToString("/", transform = strategy::segment)
}

object ResourceUtils {
    const val NULL_STRING_ID = 0

    /** The entry name of the view's id, or null without one (an id with no package part names no resource). */
    fun getResourceEntryName(view: View, nullId: Int): String? =
        view.id.takeIf { it != View.NO_ID && it != nullId && it ushr 24 != 0 }?.let { runCatching { view.resources.getResourceEntryName(it) }.getOrNull() }
}

/** Per-view options of the screen graph (kept child order); no view has any unless set. */
object ViewOptionsStore {
    class Options(val isEnabled: Boolean)

    private val options = WeakHashMap<View, Options>()

    fun find(view: View): Options? = options[view]
}

/** Crops the screen's bitmap to a view's rectangle, as a base64 PNG. */
class ScreenshotProcessor {
    fun cropBitmap(rect: Rect, bitmap: Bitmap): String? {
        val bounds = Rect(rect).takeIf { it.intersect(0, 0, bitmap.width, bitmap.height) } ?: return null
        val crop = Bitmap.createBitmap(bitmap, bounds.left, bounds.top, bounds.width(), bounds.height())
        return Base64Encoder.encode(ByteArrayOutputStream().also { crop.compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray())
    }
}
