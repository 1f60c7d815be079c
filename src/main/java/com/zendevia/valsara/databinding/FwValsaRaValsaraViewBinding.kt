/*
 * Binds the three required views of the fw_valsa_ra__valsara_view layout. inflate always inflates
 * detached and attaches the root by hand when asked; bind then looks up each child by id and fails
 * at once if any is missing.
 */
package com.zendevia.valsara.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.viewbinding.ViewBinding
import androidx.viewbinding.ViewBindings
import com.zendevia.valsara.R

/** Binding of fw_valsa_ra__valsara_view: the pager container, the loader and the PiP cover. */
class FwValsaRaValsaraViewBinding private constructor(
    private val rootView: FrameLayout,
    val container: FrameLayout,
    val loader: ProgressBar,
    val pipCover: View,
) : ViewBinding {
    override fun getRoot(): FrameLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FwValsaRaValsaraViewBinding {
            val root = inflater.inflate(R.layout.fw_valsa_ra__valsara_view, parent, false)
            // Passing attachToParent with a null parent throws here.
            if (attachToParent) parent!!.addView(root)
            return bind(root)
        }

        /**
         * The root must be a FrameLayout, and any other root type fails with a ClassCastException.
         */
        @JvmStatic
        fun bind(root: View) = FwValsaRaValsaraViewBinding(
            root as FrameLayout, required(root, R.id.container), required(root, R.id.loader), required(root, R.id.pip_cover),
        )

        /**
         * The exception message carries the resource name of the missing id, so a layout without
         * pip_cover fails naming that id.
         */
        internal fun <T : View> required(root: View, id: Int): T =
            ViewBindings.findChildViewById<T>(root, id)
                ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(id))
    }
}
