package com.zendevia.channelconn.internal.entity

import com.zendevia.channelconn.LivestreamEntity
import com.zendevia.channelconn.internal.LivestreamMessage
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/** A highlight change read from the channel by HighlightEntityCollector. */
internal sealed interface EntityEvent
internal data class HighlightEntity(val entity: LivestreamEntity) : EntityEvent
internal data class UnhighlightEntity(val entity: LivestreamEntity) : EntityEvent
internal data class HighlightEntities(val entities: List<LivestreamEntity>) : EntityEvent
internal data class UnhighlightEntities(val entities: List<LivestreamEntity>) : EntityEvent
/** The entities highlighted when the channel was joined. */
internal data class HighlightedEntitiesReply(val entities: List<LivestreamEntity>) : EntityEvent
internal data class GiveawayCollectionEntity(val entity: LivestreamEntity) : EntityEvent
internal data class GiveawayEntityList(val entities: List<LivestreamEntity>) : EntityEvent

/** An enable/disable change read from the channel by ToggleEntityCollector. */
internal sealed interface EntityToggleEvent
internal data class DisableEntity(val entity: LivestreamEntity) : EntityToggleEvent
internal data class EnableEntity(val entity: LivestreamEntity) : EntityToggleEvent
/** The entities disabled when the channel was joined. */
internal data class DisableEntities(val entities: List<LivestreamEntity>) : EntityToggleEvent

/** The outcome of EntityManager.sendInteraction. */
internal sealed interface EntityInteractionResult
internal object HighlightedResult : EntityInteractionResult
internal object DisabledResult : EntityInteractionResult
internal object EnabledResult : EntityInteractionResult

/** The channel's messages as highlight events. */
internal class EntityFlow(private val upstream: Flow<LivestreamMessage>, private val handler: EntityManager) : Flow<EntityEvent> {
    @Suppress("UNCHECKED_CAST")
    override suspend fun collect(collector: FlowCollector<EntityEvent>) =
        upstream.collect(HighlightEntityCollector(collector as FlowCollector<Any>, handler))
}

/** The channel's messages as enable/disable events. */
internal class EntityUpdateFlow(private val upstream: Flow<LivestreamMessage>, private val handler: EntityManager) : Flow<EntityToggleEvent> {
    @Suppress("UNCHECKED_CAST")
    override suspend fun collect(collector: FlowCollector<EntityToggleEvent>) =
        upstream.collect(ToggleEntityCollector(collector as FlowCollector<Any>, handler))
}
