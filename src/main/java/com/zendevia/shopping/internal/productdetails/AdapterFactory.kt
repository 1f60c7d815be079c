/*
 * Builds a ProductDetailsAdapter on each call. It takes the lifecycle scope, the htmlParser and
 * imageLoader values, and new color and link click handlers, all from the ProductDetailsFragment
 * passed in as viewModel.
 */
package com.zendevia.shopping.internal.productdetails

import androidx.lifecycle.lifecycleScope

internal class AdapterFactory(private val viewModel: ProductDetailsFragment) : () -> ProductDetailsAdapter {
    override fun invoke(): ProductDetailsAdapter {
        return ProductDetailsAdapter(
            viewModel,
            viewModel.lifecycleScope,
            viewModel.htmlParser.value,
            viewModel.imageLoader.value,
            ColorClickFunction(viewModel),
            PdpLinkClickFunction(viewModel)
        )
    }
}
