/*
 * Binds the product details layout, a FrameLayout that holds one RecyclerView. inflate builds the
 * view tree and hands it to bind, or bind can wrap a tree that already exists.
 */
package com.zendevia.shopping.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.zendevia.shopping.R

/** View binding of fw_shopping__fragment_product_details (as the view binding compiler writes it). */
internal class FwShoppingFragmentProductDetailsBinding private constructor(
    private val rootView: FrameLayout,
    val rvProductDetails: RecyclerView,
) : ViewBinding {
    override fun getRoot(): FrameLayout = rootView

    companion object {
        /**
         * JvmOverloads gives Java callers overloads without parent and attachToParent, which
         * default to null and false.
         */
        @JvmStatic
        @JvmOverloads
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attachToParent: Boolean = false): FwShoppingFragmentProductDetailsBinding =
            bind(inflater.inflateItem(R.layout.fw_shopping__fragment_product_details, parent, attachToParent))

        /**
         * The root must be a FrameLayout or the cast throws ClassCastException. A missing
         * rv_product_details throws NullPointerException naming that ID.
         */
        @JvmStatic
        fun bind(view: View): FwShoppingFragmentProductDetailsBinding =
            FwShoppingFragmentProductDetailsBinding(view as FrameLayout, view.required(R.id.rv_product_details))
    }
}
