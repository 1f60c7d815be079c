package com.zendevia.shopping.view.productcards

import android.content.Context
import android.widget.FrameLayout
import com.zendevia.analyticsevents.VideoInfo
import com.zendevia.common.product.Product

/** The host's own product card view (ProductCardsOptions.Custom): the strip binds each product to one. */
abstract class FwProductCardView(context: Context) : FrameLayout(context) {
    abstract fun bind(product: Product, videoInfo: VideoInfo)
}
