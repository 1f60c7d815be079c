package com.zendevia.player.pager.livestreamplayer.internal.live

import com.zendevia.common.product.Product
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

// Flow that skips empty product status lists of the upstream flow
internal class ProductStatusFilterFlow(private val upstream: Flow<List<Product>>) : Flow<List<Product>> {

    /**
     * Each collect wraps its own collector, so every collector sees only non-empty lists.
     */
    override suspend fun collect(collector: FlowCollector<List<Product>>) =
        upstream.collect(ProductStatusFilterCollector(collector))
}
