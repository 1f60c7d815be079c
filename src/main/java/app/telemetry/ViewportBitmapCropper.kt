/*
 * Clips a serialized view's JSON to a bottom limit: a view starting below the limit loses its
 * bitmap, and a view crossing it is shortened and its bitmap cropped.
 */
package app.telemetry

import android.graphics.Bitmap
import android.graphics.Rect

internal class ViewportBitmapCropper(
    private val maxBottom: Int,
    private val cropper: ScreenshotProcessor,
    private val bitmap: Bitmap
) : (EventLogger) -> Unit {
    override fun invoke(jsonView: EventLogger) {
        val y = jsonView.json.getInt("y")
        if (y > maxBottom) {
            jsonView.json.remove("bmp")
        } else if (y + jsonView.json.getInt("height") > maxBottom) {
            val left = jsonView.json.getInt("x")
            // For example, y=900, height=300 and maxBottom=1000 give a rect 100 high, and that 100
            // is stored as the new height.
            val rect = Rect(left, y, jsonView.json.getInt("width") + left, maxBottom)
            jsonView.json.put("height", rect.height())

            if (!rect.isEmpty && jsonView.json.has("bmp")) {
                jsonView.json.put("bmp", cropper.cropBitmap(rect, bitmap))
            }
        }
    }
}
