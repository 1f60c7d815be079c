/*
 * Immutable shopping state snapshot; its methods find the unit fitting the user's selection and
 * copy the state with one attribute changed.
 */
package com.zendevia.shopping.internal.shared

import com.zendevia.common.product.Product
import com.zendevia.common.product.ProductUnit
import com.zendevia.shopping.internal.ProductAttribute

/**
 * Current state of the Shopping SDK.
 */
internal data class ShoppingState(
    val productsList: List<Product>,
    val currentUserSelection: List<ProductAttribute>,
    val currentProduct: Product,
    val userIntentionAttribute: ProductAttribute?,
    val currentProductHasKeyMoment: Boolean,
    val onKeyMomentClicked: (() -> Unit)?,
    val highlightedProductIds: List<String>,
) {
    /**
     * First unit whose every option equals the selected value of the same name: with color=red and
     * size=M chosen, a size=L unit fails; option-free units match.
     */
    fun findMatchingUnit(): ProductUnit? = currentProduct.units.firstOrNull { unit ->
        unit.options.all { option ->
            val selectedValue = currentUserSelection.find { it.name == option.name }?.value
            !selectedValue.isNullOrEmpty() && option.value == selectedValue
        }
    }

    /**
     * Replaces only entries whose name matches; an attribute absent from the selection is not
     * added.
     */
    fun withAttribute(attribute: ProductAttribute, attributeValue: String): ShoppingState {
        val oldAttribute = attribute.withValue(attributeValue)
        val newAttributes = currentUserSelection.map {
            if (it.name == oldAttribute.name) {
                oldAttribute
            } else {
                it
            }
        }

        return copy(
            currentUserSelection = newAttributes,
        )
    }
}
