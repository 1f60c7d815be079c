/*
 * Turns the stream's recorded replay actions into product highlight events. A new action is mapped
 * on its own. On a reset the highlighted set at that moment is rebuilt by applying every earlier
 * action in order. Actions on entities that are not products are ignored.
 */
package com.zendevia.player.pager.livestreamplayer.internal.widget.product.data

import com.zendevia.channelconn.LivestreamEntity
import com.zendevia.player.pager.livestreamplayer.internal.replay.data.actions.LivestreamReplayAction
import com.zendevia.player.pager.livestreamplayer.internal.replay.domain.ReplayEvent
import com.zendevia.player.pager.livestreamplayer.internal.replay.domain.actions.LivestreamReplayActionsRepository
import com.zendevia.player.pager.livestreamplayer.internal.widget.product.domain.HighlightProductEventsRepository
import com.zendevia.player.pager.livestreamplayer.internal.widget.product.domain.model.HighlightProductEvent
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.mapNotNull

/**
 * Product highlights replayed from the stream's recorded actions: each new action as it is reached, and on a
 * reset (a seek) the set highlighted at that moment, worked out from the actions before it.
 */
internal class HighlightProductEventsRepositoryReplayImpl(
    replayActionsRepository: LivestreamReplayActionsRepository,
) : HighlightProductEventsRepository {

    /**
     * mapNotNull drops actions that give no product event. A reset always emits, even with an
     * empty list, so a seek to before any highlight clears the widget.
     */
    override val highlightProductEventsFlow: Flow<Any> = replayActionsRepository.actionsFlow.mapNotNull { event ->
        when (event) {
            is ReplayEvent.NewEvent -> event.data.toEvent()
            is ReplayEvent.ResetEvent -> HighlightProductEvent.Reset(highlightedAfter(event.previousData).map { it.toProduct() })
        }
    }

    /**
     * Only product entities count. Multiple actions keep their product entities and give null when
     * none remain, so an action on other entities alone produces no event.
     */
    private fun LivestreamReplayAction.toEvent(): HighlightProductEvent? = when (this) {
        is LivestreamReplayAction.HighlightEntity ->
            (entity as? LivestreamEntity.ProductEntity)?.let { HighlightProductEvent.SingleProduct.Highlighted(it.toProduct()) }
        is LivestreamReplayAction.UnhighlightEntity ->
            (entity as? LivestreamEntity.ProductEntity)?.let { HighlightProductEvent.SingleProduct.UnHighlighted(it.toProduct()) }
        is LivestreamReplayAction.MultiHighlightEntity ->
            entities.filterIsInstance<LivestreamEntity.ProductEntity>().takeIf { it.isNotEmpty() }
                ?.let { products -> HighlightProductEvent.MultipleProduct.Highlighted(products.map { it.toProduct() }) }
        is LivestreamReplayAction.MultiUnhighlightEntity ->
            entities.filterIsInstance<LivestreamEntity.ProductEntity>().takeIf { it.isNotEmpty() }
                ?.let { products -> HighlightProductEvent.MultipleProduct.UnHighlighted(products.map { it.toProduct() }) }
        else -> null
    }

    /** A single highlight replaces the set, a multiple one adds to it; unhighlights remove. */
    private fun highlightedAfter(actions: List<LivestreamReplayAction>): List<LivestreamEntity.ProductEntity> {
        // Entries are rebuilt from the product id, and removals match by id. Example: highlight A,
        // then multi-highlight B and C, then unhighlight B gives [A, C]. A later multi-unhighlight
        // of A and C leaves [], and a single highlight of D gives [D].
        val highlighted = LinkedHashSet<LivestreamEntity.ProductEntity>()
        actions.forEach { action ->
            when (val event = action.toEvent()) {
                is HighlightProductEvent.SingleProduct.Highlighted -> { highlighted.clear(); highlighted.add(LivestreamEntity.ProductEntity(event.product.id)) }
                is HighlightProductEvent.SingleProduct.UnHighlighted -> highlighted.removeAll { it.id == event.product.id }
                is HighlightProductEvent.MultipleProduct.Highlighted -> event.products.forEach { highlighted.add(LivestreamEntity.ProductEntity(it.id)) }
                is HighlightProductEvent.MultipleProduct.UnHighlighted -> event.products.forEach { p -> highlighted.removeAll { it.id == p.id } }
                else -> Unit
            }
        }
        // A copy in highlight order, so later changes to the set do not reach the caller.
        return highlighted.toList()
    }
}
