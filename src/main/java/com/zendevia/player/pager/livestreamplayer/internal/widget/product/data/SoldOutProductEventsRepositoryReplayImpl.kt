/*
 * Turns the stream's recorded replay actions into sold out events. A new disable or enable action
 * on a product becomes a single event. On a reset the disabled set at that moment is rebuilt from
 * every earlier action. Actions on other entities, and highlight actions, produce nothing.
 */
package com.zendevia.player.pager.livestreamplayer.internal.widget.product.data

import com.zendevia.channelconn.LivestreamEntity
import com.zendevia.player.pager.livestreamplayer.internal.log.LivestreamLogger
import com.zendevia.player.pager.livestreamplayer.internal.replay.data.actions.LivestreamReplayAction
import com.zendevia.player.pager.livestreamplayer.internal.replay.domain.ReplayEvent
import com.zendevia.player.pager.livestreamplayer.internal.replay.domain.actions.LivestreamReplayActionsRepository
import com.zendevia.player.pager.livestreamplayer.internal.widget.product.domain.SoldOutProductEventsRepository
import com.zendevia.player.pager.livestreamplayer.internal.widget.product.domain.model.SoldOutProductEvent
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.mapNotNull

/**
 * Products sold out (disabled) and available again, replayed from the stream's recorded actions of [feedElementId];
 * on a reset (a seek) the set disabled at that moment, worked out from the actions before it.
 */
internal class SoldOutProductEventsRepositoryReplayImpl(
    @Suppress("UNUSED_PARAMETER") feedElementId: String,
    repository: LivestreamReplayActionsRepository,
    @Suppress("UNUSED_PARAMETER") logger: LivestreamLogger,
) : SoldOutProductEventsRepository {

    /**
     * A reset always emits, even with an empty list, so a seek to before any sold out action marks
     * every product available.
     */
    override val soldOutProductEventFlow: Flow<Any> = repository.actionsFlow.mapNotNull { event ->
        when (event) {
            is ReplayEvent.NewEvent -> event.data.toEvent()
            is ReplayEvent.ResetEvent -> SoldOutProductEvent.Reset(disabledAfter(event.previousData).map { it.toProduct() })
        }
    }

    /**
     * Entities that are not products give null, which mapNotNull drops.
     */
    private fun LivestreamReplayAction.toEvent(): SoldOutProductEvent? = when (this) {
        is LivestreamReplayAction.DisableEntity ->
            (entity as? LivestreamEntity.ProductEntity)?.let { SoldOutProductEvent.SingleProduct.Disabled(it.toProduct()) }
        is LivestreamReplayAction.EnableEntity ->
            (entity as? LivestreamEntity.ProductEntity)?.let { SoldOutProductEvent.SingleProduct.Enabled(it.toProduct()) }
        else -> null
    }

    /**
     * Example: disable A, disable B, enable A gives [B]. Disables add the entity and enables
     * remove it by equality, unlike the highlight replay, which matches ids.
     */
    private fun disabledAfter(actions: List<LivestreamReplayAction>): List<LivestreamEntity.ProductEntity> {
        val disabled = LinkedHashSet<LivestreamEntity.ProductEntity>()
        actions.forEach { action ->
            when (action) {
                is LivestreamReplayAction.DisableEntity -> (action.entity as? LivestreamEntity.ProductEntity)?.let { disabled.add(it) }
                is LivestreamReplayAction.EnableEntity -> disabled.remove(action.entity)
                else -> Unit
            }
        }
        // A copy in the order the products were disabled.
        return disabled.toList()
    }
}
