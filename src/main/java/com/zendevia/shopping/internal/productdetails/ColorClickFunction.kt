/*
 * Handles taps on a color item by passing the item's colorGroup name and value to the shared view
 * model's onOptionSelected.
 */
package com.zendevia.shopping.internal.productdetails

import com.zendevia.shopping.internal.productdetails.colorselector.ProductColorItem

internal class ColorClickFunction(
    private val fragment: ProductDetailsFragment
) : (ProductColorItem) -> Unit {
    override fun invoke(colorOptionItem: ProductColorItem) {
        // A color item whose colorOptionData is null is ignored and selects nothing.
        colorOptionItem.colorOptionData?.let {
            fragment.viewModel.value.sharedViewModel.onOptionSelected(
                colorOptionItem.colorGroup.name,
                colorOptionItem.colorGroup.value
            )
        }
    }
}
