/*
 * Bridges Glide's RequestListener callbacks to two plain lambdas, passing the possibly null
 * GlideException on failure.
 */
package com.zendevia.imageloading.glide.internal

import android.graphics.drawable.Drawable
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

internal class GlideLoadListener(
    private val loadFailed: (Exception?) -> Unit,
    private val loadCompleted: () -> Unit
) : RequestListener<Drawable> {

    override fun onLoadFailed(
        e: GlideException?,
        model: Any?,
        target: Target<Drawable>,
        isFirstResource: Boolean
    ): Boolean {
        loadFailed(e)
        // Returning false lets Glide go on handling the target itself, so the error drawable, or
        // the loaded image in onResourceReady, is still set.
        return false
    }

    override fun onResourceReady(
        resource: Drawable,
        model: Any,
        target: Target<Drawable>,
        dataSource: DataSource,
        isFirstResource: Boolean
    ): Boolean {
        loadCompleted()
        return false
    }
}
