/*
 * Turns entity highlight events into product highlight events and forwards them downstream, with
 * one mapper for each collector of ProductEntityFlow. Product entries pass through as single,
 * multi or reset events. An event without any product becomes an empty reset unless the data
 * source's player version is V2, in which case it is dropped. Giveaway events are always dropped.
 */
package com.zendevia.channelconn.internal.product

import com.zendevia.channelconn.LivestreamEntity
import com.zendevia.channelconn.internal.entity.EntityEvent
import com.zendevia.channelconn.internal.entity.GiveawayCollectionEntity
import com.zendevia.channelconn.internal.entity.GiveawayEntityList
import com.zendevia.channelconn.internal.entity.HighlightEntities
import com.zendevia.channelconn.internal.entity.HighlightEntity
import com.zendevia.channelconn.internal.entity.HighlightedEntitiesReply
import com.zendevia.channelconn.internal.entity.UnhighlightEntities
import com.zendevia.channelconn.internal.entity.UnhighlightEntity
import com.zendevia.channelconn.product.LivestreamProductHighlightEvent
import com.zendevia.channelconn.product.LivestreamProductHighlightEvent.MultiEvent
import com.zendevia.channelconn.product.LivestreamProductHighlightEvent.ResetEvent
import com.zendevia.channelconn.product.LivestreamProductHighlightEvent.SingleEvent
import com.zendevia.common.player.PlayerVersion.V2
import kotlinx.coroutines.flow.FlowCollector

internal class HighlightEventMapper(
    private val downstream: FlowCollector<Any?>,
    private val dataSource: ProductDataSourceImpl
) : FlowCollector<EntityEvent> {
    override suspend fun emit(value: EntityEvent) {
        val result: LivestreamProductHighlightEvent? = when (value) {
            is HighlightEntity -> when (val entity = value.entity) {
                is LivestreamEntity.ProductEntity -> SingleEvent.Highlighted(entity)
                else -> if (dataSource.version != V2) ResetEvent(emptyList()) else null
            }

            is UnhighlightEntity -> when (val entity = value.entity) {
                is LivestreamEntity.ProductEntity -> SingleEvent.UnHighlighted(entity)
                else -> if (dataSource.version != V2) ResetEvent(emptyList()) else null
            }

            is HighlightEntities -> when {
                value.entities.any { it is LivestreamEntity.ProductEntity } -> {
                    value.entities.filterIsInstance<LivestreamEntity.ProductEntity>().let {
                        // A batch that filters down to one product is reported as a single event.
                        // For example, [product A, other entity] yields
                        // SingleEvent.Highlighted(A), while two products yield
                        // MultiEvent.Highlighted with both.
                        if (it.size == 1) SingleEvent.Highlighted(it.first())
                        else MultiEvent.Highlighted(it)
                    }
                }

                else -> if (dataSource.version != V2) ResetEvent(emptyList()) else null
            }

            is UnhighlightEntities -> when {
                value.entities.any { it is LivestreamEntity.ProductEntity } -> {
                    value.entities.filterIsInstance<LivestreamEntity.ProductEntity>().let {
                        // This uses the same narrowing as highlights: one remaining product gives
                        // a single unhighlight, and two or more give a multi event.
                        if (it.size == 1) SingleEvent.UnHighlighted(it.first())
                        else MultiEvent.UnHighlighted(it)
                    }
                }

                else -> if (dataSource.version != V2) ResetEvent(emptyList()) else null
            }

            is HighlightedEntitiesReply -> when {
                // A reply is always reported as a reset carrying every product in it, even when
                // only one product remains, unlike the highlight and unhighlight batches.
                value.entities.any { it is LivestreamEntity.ProductEntity } ->
                    ResetEvent(value.entities.filterIsInstance<LivestreamEntity.ProductEntity>())

                else -> if (dataSource.version != V2) ResetEvent(emptyList()) else null
            }

            is GiveawayCollectionEntity, is GiveawayEntityList -> null
        }
        // Null results, from giveaways or from non-product events on V2, stop here and never reach
        // the collector.
        result?.let { downstream.emit(result) }
    }
}
