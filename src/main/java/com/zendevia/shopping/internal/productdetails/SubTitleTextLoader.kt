/*
 * Renders a description item's HTML into the holder's description text view through the adapter's
 * shared htmlParser. Images are capped at the screen width minus padding on both sides, and black
 * in the markup is turned white before parsing.
 */
package com.zendevia.shopping.internal.productdetails

import android.content.res.Resources
import com.zendevia.shopping.R

internal class SubTitleTextLoader(
    private val holder: DescriptionViewHolder,
    private val binder: ProductDetailsAdapter,
    private val resources: Resources,
    private val item: DescriptionItem
) {
    suspend fun load() {
        with(holder) {
            val tvSubTitle = binding.tvDescription
            val htmlParser = binder.htmlParser

            val subTitle: CharSequence? =
                if (item.description.isNullOrEmpty()) {
                    null
                } else {
                    // Width comes from the system display; e.g. 1080 px with padding of 90 px
                    // gives a maxWidth of 1080 - 180 = 900.
                    val displayWidth = Resources.getSystem().displayMetrics.widthPixels

                    htmlParser.maxWidth =
                        (
                            displayWidth -
                                2 *
                                resources.getDimensionPixelSize(com.zendevia.uikit.R.dimen.fw__padding_36)
                            )
                    val description = item.description.replace("#000000", "#ffffff")
                    htmlParser.loadImage(
                        description, R.drawable.fw_shopping__product_placeholder
                    )
                }
            // An empty description sets null, clearing any text left by a previous item.
            tvSubTitle.text = subTitle
        }
    }
}
