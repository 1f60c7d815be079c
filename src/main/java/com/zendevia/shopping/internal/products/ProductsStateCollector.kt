/*
 * Copies each emitted state's product list into the fragment's adapter, replacing the old rows and
 * redrawing all of them.
 */
package com.zendevia.shopping.internal.products

import kotlinx.coroutines.flow.FlowCollector

internal class ProductsStateCollector(
    private val owner: ProductsFragment
) : FlowCollector<ProductsState> {

    override suspend fun emit(value: ProductsState) = with(owner) {
        val (products) = value
        adapter.products.clear()
        adapter.products.addAll(products)
        adapter.notifyDataSetChanged()
    }
}
