/*
 * Filters raw livestream messages down to product updates and successful replies, turns them into
 * product lists through the data source, and forwards each non-null list downstream.
 */
package com.zendevia.channelconn.internal.product

import com.zendevia.channelconn.deal.LivestreamProductDeal
import com.zendevia.channelconn.internal.LivestreamMessage
import com.zendevia.channelconn.product.LivestreamProduct
import kotlinx.coroutines.flow.FlowCollector

internal class ProductMessageMapper(
    private val downstream: FlowCollector<Any?>,
    private val dataSource: ProductDataSourceImpl
) : FlowCollector<LivestreamMessage> {

    override suspend fun emit(value: LivestreamMessage) {
        val result: List<LivestreamProduct>? = when {
            // Any other event type is ignored, as is a reply whose status is error.
            value.eventType !in ProductDataSourceImpl.TOPICS -> null
            value.eventType == "update_product" -> dataSource.parseProducts(value)
            // A successful reply carries the deals that are applied to the products it lists
            value.eventType == "phx_reply" && value.status != "error" -> {
                // A reply without deals clears the stored deals. The deals are stored before
                // parsing, so this reply's products already get the new discounts.
                val deals = value.payload["deals"] as? List<Map<*, *>> ?: emptyList()
                dataSource.deals = deals.map {
                    dataSource.gson.fromJson(
                        dataSource.gson.toJson(it),
                        LivestreamProductDeal::class.java
                    )
                }
                dataSource.parseProducts(value)
            }

            else -> null
        }
        result?.let { downstream.emit(it) }
    }
}
