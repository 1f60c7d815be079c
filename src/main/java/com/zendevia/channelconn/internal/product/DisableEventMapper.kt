/*
 * Turns entity enable and disable events into product disable events and forwards them to the
 * wrapped downstream collector, dropping any event that concerns no product. ProductItemFlow
 * creates one of these per collection, so each collector of the sold-out flow gets its own mapper.
 */
package com.zendevia.channelconn.internal.product

import com.zendevia.channelconn.LivestreamEntity
import com.zendevia.channelconn.internal.entity.DisableEntities
import com.zendevia.channelconn.internal.entity.DisableEntity
import com.zendevia.channelconn.internal.entity.EntityToggleEvent
import com.zendevia.channelconn.internal.entity.EnableEntity
import com.zendevia.channelconn.product.LivestreamProductDisableEvent.ResetEvent
import com.zendevia.channelconn.product.LivestreamProductDisableEvent.SingleEvent
import kotlinx.coroutines.flow.FlowCollector

internal class DisableEventMapper(
    private val downstream: FlowCollector<Any?>,
    private val dataSource: ProductDataSourceImpl
) : FlowCollector<EntityToggleEvent> {
    override suspend fun emit(value: EntityToggleEvent) {
        val result = when (value) {
            is DisableEntity -> when (val entity = value.entity) {
                is LivestreamEntity.ProductEntity -> SingleEvent.Disabled(entity)
                else -> null
            }

            is EnableEntity -> when (val entity = value.entity) {
                is LivestreamEntity.ProductEntity -> SingleEvent.Enabled(entity)
                else -> null
            }

            is DisableEntities -> when {
                // A batch counts only if it holds at least one product, and the non-product
                // entries are filtered out, so [product A, other entity] becomes a reset carrying
                // just product A.
                value.entities.any { it is LivestreamEntity.ProductEntity } ->
                    ResetEvent(value.entities.filterIsInstance<LivestreamEntity.ProductEntity>())

                else -> null
            }
        }
        result?.let { downstream.emit(result) }
    }
}
