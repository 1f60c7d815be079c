/*
 * Groups optional price settings for a product card: a hidden flag, an ordering flag, and label
 * styles for the price and the original price, all null by default.
 */
package com.zendevia.shopping

data class ProductCardPriceConfiguration(val isHidden: Boolean? = null,
                                         val isPriceFirst: Boolean? = null,
                                         val priceLabel: ProductCardLabelConfiguration? = null,
                                         val originalPriceLabel: ProductCardLabelConfiguration? = null)
