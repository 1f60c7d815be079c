/*
 * Exposes three streams a product source publishes: product lists, highlight events and disable
 * events.
 */
package com.zendevia.channelconn.product

import kotlinx.coroutines.flow.Flow

interface LivestreamProductDataSource {
    val productsFlow: Flow<List<LivestreamProduct>>
    val productHighlightEventFlow: Flow<LivestreamProductHighlightEvent>
    val productDisableEventFlow: Flow<LivestreamProductDisableEvent>
}
