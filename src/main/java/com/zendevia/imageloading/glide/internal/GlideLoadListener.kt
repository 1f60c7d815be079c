package com.zendevia.imageloading.glide.internal

import af.j_2
import android.graphics.drawable.Drawable
import je.q_2
import ze.e_2

/**
 * Forwards outcomes to the config callbacks. The failure cause is passed exactly as received and
 * may be null.
 */
internal class GlideLoadListener(
    private val loadFailed: (Exception?) -> Unit,
    private val loadCompleted: () -> Unit
) : e_2<Drawable> {

    override fun onLoadFailed(
        e: q_2?,
        model: Any,
        target: j_2<Drawable>,
        isFirstResource: Boolean
    ): Boolean {
        loadFailed(e)
        return false
    }

    override fun onResourceReady(
        resource: Drawable,
        model: Any,
        target: j_2<Drawable>,
        dataSource: he.a_2,
        isFirstResource: Boolean
    ): Boolean {
        loadCompleted()
        return false
    }
}
