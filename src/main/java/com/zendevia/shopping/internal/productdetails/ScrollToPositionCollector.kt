/*
 * Smooth-scrolls the product details list to the position carried by each event. The binding!!
 * call throws if the view binding is null, and a missing layout manager means no scroll happens.
 */
package com.zendevia.shopping.internal.productdetails

import kotlinx.coroutines.flow.FlowCollector

internal class ScrollToPositionCollector(private val viewModel: ProductDetailsFragment) : FlowCollector<ProductDetailsEvent> {
    override suspend fun emit(value: ProductDetailsEvent) {
        with(viewModel.binding!!) {
            val recyclerView = rvProductDetails
            val smoothScroller = SmoothScroller(recyclerView.context, -1)
            smoothScroller.targetPosition = value.position
            recyclerView.layoutManager?.startSmoothScroll(smoothScroller)
        }
    }
}
