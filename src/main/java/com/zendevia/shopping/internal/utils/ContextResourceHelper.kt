/*
 * Renders HTML to styled text on the IO dispatcher. Each embedded image is fetched from its URL,
 * and a placeholder drawable is used when the fetch or decode fails. Images wider than maxWidth
 * are scaled down with their aspect ratio kept.
 */
package com.zendevia.shopping.internal.utils

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.text.Html
import androidx.core.content.ContextCompat
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Turns a product description (HTML) into text, its images loaded and scaled down to [maxWidth]. */
internal class ContextResourceHelper(private val context: Context) {
    /**
     * Int.MAX_VALUE means no scaling until a caller sets a width.
     */
    var maxWidth: Int = Int.MAX_VALUE

    suspend fun loadImage(html: String, placeholderRes: Int): CharSequence = withContext(Dispatchers.IO) {
        Html.fromHtml(html, Html.FROM_HTML_MODE_COMPACT, { source ->
            val drawable: Drawable? = runCatching {
                BitmapDrawable(context.resources, URL(source).openStream().use { BitmapFactory.decodeStream(it) })
            }.getOrNull()?.takeIf { it.bitmap != null } ?: ContextCompat.getDrawable(context, placeholderRes)
            drawable?.apply {
                val width = intrinsicWidth.coerceAtLeast(1)
                // For example, with maxWidth 500 an image of 1000×600 gets scale 0.5 and bounds of
                // 500×300.
                val scale = if (width > maxWidth) maxWidth.toFloat() / width else 1f
                setBounds(0, 0, (width * scale).toInt(), (intrinsicHeight.coerceAtLeast(1) * scale).toInt())
            }
        }, null)
    }
}
