/*
 * Provides two bitmap transformers that draw the source bitmap through a clamped shader onto a new
 * bitmap of the same size, shaped as a circle or a rounded rectangle.
 */
package com.zendevia.imageloader.transformers

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import com.zendevia.imageloader.FwImageLoaderTransformer

private fun Bitmap.clipped(draw: Canvas.(Paint, Int, Int) -> Unit): Bitmap {
    // ARGB_8888 keeps an alpha channel, so pixels outside the drawn shape stay transparent.
    val out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
    val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { shader = BitmapShader(this@clipped, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP) }
    Canvas(out).draw(paint, width, height)
    return out
}

/** Crops the bitmap to the circle inscribed in it. */
class FwImageLoaderCircleTransformer : FwImageLoaderTransformer {
    /**
     * For a 200 by 100 bitmap the center is (100, 50) and the radius 50, so the circle touches the
     * top and bottom edges.
     */
    override fun transform(bitmap: Bitmap): Bitmap =
        bitmap.clipped { paint, w, h -> drawCircle(w / 2f, h / 2f, minOf(w, h) / 2f, paint) }
}

/** Rounds the bitmap's corners by [radius] pixels. */
class FwImageLoaderRoundedCornerTransformer(private val radius: Float) : FwImageLoaderTransformer {
    override fun transform(bitmap: Bitmap): Bitmap =
        bitmap.clipped { paint, w, h -> drawRoundRect(RectF(0f, 0f, w.toFloat(), h.toFloat()), radius, radius, paint) }
}
