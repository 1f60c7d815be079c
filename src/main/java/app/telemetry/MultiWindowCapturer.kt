/*
 * Draws a view's pixels into the shared canvas of a ScreenCaptureResult through one of two
 * CaptureStrategy implementations, picked once by API level. On API 29 and above, the hardware
 * path has PixelCopy copy the view's window into a scaled bitmap on a background thread and
 * returns a latch. Below that, the canvas path draws the view synchronously and returns null.
 * Callers wait on a non-null latch before reading the canvas, and release stops the hardware
 * strategy's thread.
 */
package app.telemetry

import android.graphics.Bitmap
import android.os.Build
import android.os.Handler
import android.os.HandlerThread
import android.view.PixelCopy
import android.view.View
import androidx.annotation.RequiresApi
import java.util.concurrent.CountDownLatch
import logging.Logger

class MultiWindowCapturer(
    private val norlaVoConfiguration: NorlaVoConfiguration,
    private val viewCache: ViewCache,
    private val treeLogger: LogFile,
) {
    private val logger = Logger("MultiWindowCapturer")

    private val screenCapture = ScreenCaptureResult()
    private val viewTreeBuilder = ViewTreeBuilder(viewCache)

    private val strategy: CaptureStrategy =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            HardwareCaptureStrategy()
        } else {
            CanvasCaptureStrategy()
        }

    /**
     * A non-null latch counts down once the copy callback has run, whether or not the copy
     * succeeded; null means the drawing is already done.
     */
    interface CaptureStrategy {
        fun capture(
            screenCaptureResult: ScreenCaptureResult,
            view: View,
            x: Int,
            y: Int,
            scale: Float,
        ): CountDownLatch?

        fun release()
    }

    @RequiresApi(Build.VERSION_CODES.Q)
    class HardwareCaptureStrategy : CaptureStrategy {
        /**
         * PixelCopy delivers its result on this thread's looper, so drawing into the shared canvas
         * happens here rather than on the caller's thread.
         */
        private val renderThread = HandlerThread("HardwareRenderer")

        init {
            renderThread.start()
        }

        override fun capture(
            screenCaptureResult: ScreenCaptureResult,
            view: View,
            x: Int,
            y: Int,
            scale: Float,
        ): CountDownLatch? {
            val copyHandler = Handler(renderThread.looper)
            // When no window is found for the view, nothing is drawn and null is returned.
            return WindowUtils.findWindow(view)?.let { w ->
                val copySuccess = CountDownLatch(1)
                // The bitmap is sized down by scale with truncation, e.g. a 1081x1920 view at
                // scale 2 gives a 540x960 bitmap.
                val bitmap =
                    Bitmap.createBitmap(
                        (view.width / scale).toInt(),
                        (view.height / scale).toInt(),
                        Bitmap.Config.ARGB_8888,
                    )

                PixelCopy.request(
                    w,
                    bitmap,
                    { copyResult ->
                        drawCapturedBitmap(
                            screenCaptureResult,
                            bitmap,
                            x,
                            scale,
                            y,
                            copySuccess,
                            copyResult,
                        )
                    },
                    copyHandler,
                )
                copySuccess
            }
        }

        override fun release() {
            renderThread.quitSafely()
        }

        companion object {
            private fun drawCapturedBitmap(
                screenCaptureResult: ScreenCaptureResult,
                bitmap: Bitmap,
                x: Int,
                scale: Float,
                y: Int,
                copySuccess: CountDownLatch,
                copyResult: Int,
            ) {
                if (copyResult == PixelCopy.SUCCESS) {
                    val screenCanvas = screenCaptureResult.screenCanvas
                    val canvas = screenCanvas.canvas
                    canvas.save()
                    // The offset is scaled like the bitmap, so x 301 at scale 2 draws at 150.
                    canvas.drawBitmap(
                        bitmap,
                        (x / scale).toInt().toFloat(),
                        (y / scale).toInt().toFloat(),
                        screenCanvas.paint,
                    )
                    canvas.restore()
                }
                // Counted down on failure too, so a waiter is released even when nothing was
                // drawn.
                copySuccess.countDown()
            }
        }
    }

    class CanvasCaptureStrategy : CaptureStrategy {
        override fun capture(
            screenCaptureResult: ScreenCaptureResult,
            view: View,
            x: Int,
            y: Int,
            scale: Float,
        ): CountDownLatch? {
            val screenCanvas = screenCaptureResult.screenCanvas
            // Uses the result's captureScale, not the scale argument; a captureScale of 2 draws at
            // half size.
            val captureScale = 1 / screenCaptureResult.captureScale
            val canvas = screenCanvas.canvas
            canvas.save()
            canvas.scale(captureScale, captureScale)
            canvas.translate(
                x.toFloat() - view.scrollX.toFloat(),
                y.toFloat() - view.scrollY.toFloat(),
            )
            view.draw(canvas)
            // Restoring keeps the scale and translation from leaking into later draws on the
            // shared canvas.
            canvas.restore()
            return null
        }

        override fun release() {
        }
    }
}
