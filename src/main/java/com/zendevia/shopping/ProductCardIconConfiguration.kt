/*
 * Holds an optional corner radius for a product card icon, null by default.
 */
package com.zendevia.shopping

data class ProductCardIconConfiguration(val cornerRadius: Int? = null)
