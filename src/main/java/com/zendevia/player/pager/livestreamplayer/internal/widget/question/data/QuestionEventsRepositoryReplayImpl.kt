/*
 * Turns a livestream replay's action stream into question events (pin or clear) and submits
 * viewers' answers to those questions. `observeEvents` must run first: it fills the shared
 * `questions` list from the livestream details, and both the action mapping and
 * `sendQuestionAnswer` look questions up in that list. Until it is filled, every answer fails with
 * "Question not found". Answers the server accepts or reports as already given are recorded in
 * `dataStore`, so a later highlight of that question clears the widget instead of pinning it.
 */
package com.zendevia.player.pager.livestreamplayer.internal.widget.question.data

import com.zendevia.common.Interaction
import com.zendevia.player.common.widget.question.data.datastore.QuestionAnsweredDataStore
import com.zendevia.player.common.widget.question.data.model.QuestionInteractionResult
import com.zendevia.player.common.widget.question.data.service.QuestionInteractionService
import com.zendevia.player.common.widget.question.domain.QuestionEventsRepository
import com.zendevia.player.common.widget.question.domain.SendQuestionAnswerResult
import com.zendevia.player.common.widget.question.domain.model.QuestionEvent
import com.zendevia.player.pager.livestreamplayer.internal.details.domain.LivestreamDetailsRepository
import com.zendevia.player.pager.livestreamplayer.internal.details.domain.model.LivestreamDetailResult
import com.zendevia.player.pager.livestreamplayer.internal.log.LivestreamLogger
import com.zendevia.player.pager.livestreamplayer.internal.replay.data.actions.LivestreamReplayAction
import com.zendevia.player.pager.livestreamplayer.internal.replay.domain.ReplayEvent
import com.zendevia.player.pager.livestreamplayer.internal.replay.domain.actions.LivestreamReplayActionsRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.withContext

internal class QuestionEventsRepositoryReplayImpl(
    private val streamableId: String,
    private val livestreamDetailsRepository: LivestreamDetailsRepository,
    private val actionsRepository: LivestreamReplayActionsRepository,
    private val interactionService: QuestionInteractionService,
    private val dataStore: QuestionAnsweredDataStore,
    private val logger: LivestreamLogger
) : QuestionEventsRepository {

    /**
     * Only `loadQuestions` replaces this list; a failed detail fetch leaves it as it was, empty on
     * first load.
     */
    private var questions: List<Interaction.Question> = emptyList()

    /**
     * A failed fetch is logged and swallowed rather than thrown, so observing still proceeds with
     * whatever list is held.
     */
    private suspend fun loadQuestions() = withContext(Dispatchers.IO) {
        val detailsResult = livestreamDetailsRepository.getLivestreamDetail()
        if (detailsResult is LivestreamDetailResult.Failed) {
            logger.e(message = "Error fetching livestream detail", throwable = detailsResult.throwable)
        } else if (detailsResult is LivestreamDetailResult.Success) {
            questions = detailsResult.livestreamDetail.interactions.filterIsInstance<Interaction.Question>()
        }
    }

    override suspend fun observeEvents(): Flow<QuestionEvent> {
        // This loads before the flow is returned, so mapping never starts against an unloaded
        // list; each call fetches again.
        loadQuestions()
        return actionsRepository.actionsFlow.mapNotNull { replayEvent -> replayEvent.toQuestionEvent() }
    }

    /**
     * A NewEvent maps its single action; a ResetEvent rebuilds the state from `previousData`,
     * pinning the last question shown there or otherwise clearing with `Reset(null)`.
     */
    private fun ReplayEvent<out LivestreamReplayAction>.toQuestionEvent(): QuestionEvent? {
        return when (this) {
            is ReplayEvent.NewEvent -> {
                data.mapToQuestionEvent()
            }
            is ReplayEvent.ResetEvent -> {
                previousData.toLaunchedQuestionEvent() ?: QuestionEvent.Reset(null)
            }
        }
    }

    private fun LivestreamReplayAction.mapToQuestionEvent(): QuestionEvent? {
        return when (this) {
            is LivestreamReplayAction.HighlightEntity -> {
                // Highlighted entities that are not known questions produce no event.
                val question = questions.find { it.id == entity.id } ?: return null
                // An already answered question clears the widget rather than being pinned again.
                if (dataStore.isQuestionAnswered(question.id)) QuestionEvent.Reset(null)
                else QuestionEvent.Question.Pinned(question)
            }
            is LivestreamReplayAction.UnhighlightEntity -> {
                // Unhighlighting a known question clears the widget; unknown ids are ignored.
                if (questions.any { it.id == entity.id }) QuestionEvent.Reset(null)
                else null
            }
            else -> null
        }
    }

    /**
     * This maps every earlier action and keeps only the last outcome. For example, [highlight q1,
     * unhighlight q1] ends in Reset, the cast gives null, and the caller emits `Reset(null)`;
     * [highlight q1] gives Pinned(q1).
     */
    private fun List<LivestreamReplayAction>.toLaunchedQuestionEvent(): QuestionEvent.Question.Pinned? =
        mapNotNull { it.mapToQuestionEvent() }.lastOrNull() as? QuestionEvent.Question.Pinned

    override suspend fun sendQuestionAnswer(id: String, answer: String, email: String?): SendQuestionAnswerResult {
        return withContext(Dispatchers.IO) {
            val question = questions.find { it.id == id }
                ?: return@withContext SendQuestionAnswerResult.Failed(
                    "Question not found"
                )

            val result = interactionService.submitInteraction(question, answer, email)
            return@withContext when (result) {
                is QuestionInteractionResult.Success -> {
                    // Marking the question answered stops later replay highlights from pinning it
                    // again.
                    dataStore.storeQuestionAnswered(id)
                    SendQuestionAnswerResult.Success
                }
                QuestionInteractionResult.AlreadyAnswered -> {
                    // This is recorded locally too, since the server already holds an answer.
                    dataStore.storeQuestionAnswered(id)
                    SendQuestionAnswerResult.AlreadyAnswered
                }
                is QuestionInteractionResult.Failed -> SendQuestionAnswerResult.Failed(
                    result.throwable?.message ?: "Unknown error"
                )
            }
        }
    }
}
