/*
 * Translates entity highlight traffic into trivia giveaway highlight events: emit classifies each
 * EntityEvent, builds at most one LivestreamTriviaGiveawayHighlightEvent and forwards it to
 * downstream. Events that match no trivia case leave emit through an early return, so nothing is
 * sent for them. Highlighting maps to launch, reveal or win events, unhighlighting maps to an end
 * event, and a HighlightedEntitiesReply becomes one ResetEvent.
 */
package com.zendevia.channelconn.internal.triviagiveaway

import com.zendevia.channelconn.LivestreamEntity
import com.zendevia.channelconn.internal.entity.EntityEvent
import com.zendevia.channelconn.internal.entity.HighlightEntity
import com.zendevia.channelconn.internal.entity.HighlightedEntitiesReply
import com.zendevia.channelconn.internal.entity.UnhighlightEntity
import com.zendevia.channelconn.triviagiveaway.LivestreamTriviaGiveawayHighlightEvent
import kotlinx.coroutines.flow.FlowCollector

/**
 * Mapper that transforms entity events into LivestreamTriviaGiveawayHighlightEvent objects.
 */
internal class HighlightEventMapper(
    private val downstream: FlowCollector<LivestreamTriviaGiveawayHighlightEvent>,
    private val dataSource: TriviaGiveawayDataSourceImpl
) : FlowCollector<EntityEvent> {
    override suspend fun emit(value: EntityEvent) {
        // The when is used as an expression, and every branch either yields an event or returns
        // from emit, so the emit at the bottom runs only for recognized trivia cases.
        val triviaGiveawayHighlightEvent = when(value) {
            is HighlightEntity -> {
                val entity = value.entity
                // Branches are tested in order and the first matching type wins; a highlighted
                // entity of any other type is ignored.
                when(entity) {
                    is LivestreamEntity.TriviaGiveawayQuestionEntity -> {
                        LivestreamTriviaGiveawayHighlightEvent.SingleEvent.Launched(entity)
                    }
                    is LivestreamEntity.TriviaGiveawayRevealAnswerEntity -> {
                        LivestreamTriviaGiveawayHighlightEvent.SingleEvent.RevealAnswer(entity)

                    }
                    is LivestreamEntity.TriviaGiveawayEntity -> {
                        LivestreamTriviaGiveawayHighlightEvent.SingleEvent.Wined(entity)
                    }
                    else -> {
                        return
                    }
                }
            }
            is UnhighlightEntity -> {
                val entity = value.entity
                // Only a giveaway entity produces Ended; unhighlighting a question or a revealed
                // answer emits nothing.
                when(entity) {
                    is LivestreamEntity.TriviaGiveawayEntity -> {
                        LivestreamTriviaGiveawayHighlightEvent.SingleEvent.Ended(entity)
                    }
                    else -> {
                        return
                    }
                }
            }
            is HighlightedEntitiesReply -> {
                val triviaGiveawayEntities = value.entities.filterIsInstance<LivestreamEntity.TriviaGiveawayEntity>()
                val answerRevealEntities = value.entities.filterIsInstance<LivestreamEntity.TriviaGiveawayRevealAnswerEntity>()
                val questionEntities = value.entities.filterIsInstance<LivestreamEntity.TriviaGiveawayQuestionEntity>()

                // Priority is giveaway, then revealed answer, then question, and only the first
                // entity of the chosen kind is used: a reply holding one question and two giveaway
                // entities resets to the first giveaway entity. An empty reply, or one without
                // trivia entities, emits nothing.
                when {
                    triviaGiveawayEntities.isNotEmpty() -> {
                        LivestreamTriviaGiveawayHighlightEvent.ResetEvent(triviaGiveawayEntities.first())
                    }
                    answerRevealEntities.isNotEmpty() -> {
                        LivestreamTriviaGiveawayHighlightEvent.ResetEvent(answerRevealEntities.first())
                    }
                    questionEntities.isNotEmpty() -> {
                        LivestreamTriviaGiveawayHighlightEvent.ResetEvent(questionEntities.first())
                    }
                    else -> {
                        return
                    }
                }
            }
            else -> {
                return
            }
        }

        downstream.emit(triviaGiveawayHighlightEvent)
    }
}
