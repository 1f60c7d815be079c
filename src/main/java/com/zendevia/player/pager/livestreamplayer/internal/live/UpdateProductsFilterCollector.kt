package com.zendevia.player.pager.livestreamplayer.internal.live

import com.zendevia.common.product.Product
import kotlinx.coroutines.flow.FlowCollector

// Passes only non-empty product update lists on to the downstream collector
internal class UpdateProductsFilterCollector(private val downstream: FlowCollector<List<Product>>) :
    FlowCollector<List<Product>> {

    /**
     * Empty lists are dropped here, so downstream is never called for them.
     */
    override suspend fun emit(value: List<Product>) {
        if (value.isNotEmpty()) {
            downstream.emit(value)
        }
    }
}
