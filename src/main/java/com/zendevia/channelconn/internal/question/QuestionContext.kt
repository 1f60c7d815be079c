/*
 * Provides question data: interactions of type question from the join reply and from
 * "create_interaction" pushes, highlight changes of question entities, and answers sent through
 * EntityManager.sendInteraction. QuestionMapper and QuestionUpdateCollector parse interaction maps
 * with the context's parseQuestion and drop other types. QuestionEntityCollector keeps only
 * question entities from EntityManager's highlight events.
 */
package com.zendevia.channelconn.internal.question

import com.zendevia.channelconn.LivestreamEntity
import com.zendevia.channelconn.internal.LivestreamMessage
import com.zendevia.channelconn.internal.LivestreamWebSocketControllerImpl
import com.zendevia.channelconn.internal.MessageObservable
import com.zendevia.channelconn.internal.entity.DisabledResult
import com.zendevia.channelconn.internal.entity.EnabledResult
import com.zendevia.channelconn.internal.entity.EntityEvent
import com.zendevia.channelconn.internal.entity.EntityManager
import com.zendevia.channelconn.internal.entity.HighlightEntity
import com.zendevia.channelconn.internal.entity.HighlightedEntitiesReply
import com.zendevia.channelconn.internal.entity.HighlightedResult
import com.zendevia.channelconn.internal.entity.UnhighlightEntity
import com.zendevia.channelconn.internal.entity.UnknownError
import com.zendevia.channelconn.question.LivestreamQuestion
import com.zendevia.channelconn.question.LivestreamQuestionDataSource
import com.zendevia.channelconn.question.LivestreamQuestionHighlightEvent
import com.zendevia.channelconn.question.LivestreamQuestionInteractResult
import com.zendevia.common.player.PlayerVersion
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/** Questions: "question" interactions, the highlight events of question entities, and answers sent as interactions. */
@Suppress("UNCHECKED_CAST")
internal class QuestionContext(
    val playerVersion: PlayerVersion,
    messageObservable: MessageObservable,
    private val entityManager: EntityManager
) : LivestreamQuestionDataSource {
    /**
     * Declared first, so its cast runs first: messageObservable must be a
     * LivestreamWebSocketControllerImpl, or construction throws ClassCastException. The cast to
     * the declared flow type is unchecked under the class-level suppression.
     */
    override val initialQuestionsFlow: Flow<List<LivestreamQuestion>> =
        QuestionUpdateFlow((messageObservable as LivestreamWebSocketControllerImpl).messageFlow, this) as Flow<List<LivestreamQuestion>>
    override val newQuestionFlow: Flow<LivestreamQuestion> = QuestionMapperFlow(messageObservable.messageFlow, this) as Flow<LivestreamQuestion>
    /**
     * Reads EntityManager's highlight events rather than raw channel messages.
     */
    override val questionHighlightEventFlow: Flow<LivestreamQuestionHighlightEvent> =
        QuestionEntityFlow(entityManager.highlightFlow, this) as Flow<LivestreamQuestionHighlightEvent>

    /**
     * Sends the answer and the optional email, with no name.
     */
    override suspend fun questionInteract(id: String, answer: String, email: String?): LivestreamQuestionInteractResult =
        when (val result = entityManager.sendInteraction(id, answer, email, null)) {
            HighlightedResult -> LivestreamQuestionInteractResult.Success
            DisabledResult -> LivestreamQuestionInteractResult.Failure.NoConnection
            EnabledResult -> LivestreamQuestionInteractResult.Failure.TimeOut
            is UnknownError -> LivestreamQuestionInteractResult.Failure.UnknownError(result.cause)
        }

    /**
     * A missing id becomes the text "null". emailRequired defaults to false when it is absent or
     * not a Boolean.
     */
    fun parseQuestion(map: Map<String, Any?>): LivestreamQuestion? =
        if (map["interaction_type"] != "question") null
        else LivestreamQuestion(map["id"].toString(), map["prompt"] as? String ?: "", map["email_required"] as? Boolean ?: false)
}

/** New questions from "create_interaction" pushes. */
internal class QuestionMapper(private val downstream: FlowCollector<LivestreamQuestion>, private val context: QuestionContext) : FlowCollector<LivestreamMessage> {
    override suspend fun emit(value: LivestreamMessage) {
        // Only "create_interaction" pushes are read, and an interaction that is not a question
        // emits nothing.
        if (value.eventType != "create_interaction") return
        (value.payload["interaction"] as? Map<String, Any?>)?.let(context::parseQuestion)?.let { downstream.emit(it) }
    }
}

/** The questions listed in the join reply. */
internal class QuestionUpdateCollector(private val downstream: FlowCollector<List<LivestreamQuestion>>, private val context: QuestionContext) : FlowCollector<LivestreamMessage> {
    override suspend fun emit(value: LivestreamMessage) {
        // Only a successful join reply is read. When it has an interactions list, a list is
        // emitted even if no entry is a question, so an empty list is a valid result.
        if (value.eventType != "phx_reply" || value.status == "error") return
        (value.payload["interactions"] as? List<Map<String, Any?>>)?.let { list -> downstream.emit(list.mapNotNull(context::parseQuestion)) }
    }
}

/** Highlight changes of question entities. */
internal class QuestionEntityCollector(private val downstream: FlowCollector<LivestreamQuestionHighlightEvent>, private val context: QuestionContext) : FlowCollector<EntityEvent> {
    override suspend fun emit(value: EntityEvent) {
        // Multi-entity highlight and unhighlight events are ignored, as are entities of other
        // types. A HighlightedEntitiesReply always yields a ResetEvent carrying its first
        // question, or null when none is highlighted.
        val event = when (value) {
            is HighlightEntity -> (value.entity as? LivestreamEntity.QuestionEntity)?.let { LivestreamQuestionHighlightEvent.Highlighted(it) }
            is UnhighlightEntity -> (value.entity as? LivestreamEntity.QuestionEntity)?.let { LivestreamQuestionHighlightEvent.UnHighlighted(it) }
            is HighlightedEntitiesReply -> LivestreamQuestionHighlightEvent.ResetEvent(value.entities.filterIsInstance<LivestreamEntity.QuestionEntity>().firstOrNull())
            else -> null
        }
        event?.let { downstream.emit(it) }
    }
}
