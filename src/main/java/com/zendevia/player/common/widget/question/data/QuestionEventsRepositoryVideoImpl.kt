/*
 * Loads the video's feed element on the IO dispatcher, takes its first question interaction and
 * publishes either a pinned question or an empty reset through a shared state flow, hiding the
 * question when the data store already marks it answered. The question found there is kept in a
 * field that sendQuestionAnswer reads, so observeEvents must run before any answer is sent.
 * Answers go through the interaction service, and both success and an already-answered reply
 * record the id in the data store.
 */
package com.zendevia.player.common.widget.question.data

import com.zendevia.common.Interaction
import com.zendevia.common.feed.Video
import com.zendevia.player.common.PlayerFeedElementRepository
import com.zendevia.player.common.widget.question.data.datastore.QuestionAnsweredDataStore
import com.zendevia.player.common.widget.question.data.model.QuestionInteractionResult
import com.zendevia.player.common.widget.question.data.service.QuestionInteractionService
import com.zendevia.player.common.widget.question.domain.QuestionEventsRepository
import com.zendevia.player.common.widget.question.domain.SendQuestionAnswerResult
import com.zendevia.player.common.widget.question.domain.model.QuestionEvent

import kotlinx.coroutines.flow.filterNotNull

import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow

import kotlinx.coroutines.Dispatchers

internal class QuestionEventsRepositoryVideoImpl(
    private val videoId: String,
    private val playerFeedElementRepository: PlayerFeedElementRepository,
    private val interactionService: QuestionInteractionService,
    private val dataStore: QuestionAnsweredDataStore,
) : QuestionEventsRepository {

  /**
   * Null until observeEvents runs, or when the video has no question; while null,
   * sendQuestionAnswer fails with "Question not found".
   */
  private var question: Interaction.Question? = null
  /**
   * Starts as null so that filterNotNull hides it and collectors only see events after
   * observeEvents sets a value.
   */
  private val questionEvents = MutableStateFlow<QuestionEvent?>(null)

  override suspend fun observeEvents(): Flow<QuestionEvent> = withContext(Dispatchers.IO) {
    // A missing element throws out of observeEvents rather than producing an empty reset.
    val feedElement = playerFeedElementRepository.getFeedElementById(videoId)
        ?: throw IllegalArgumentException("FeedElement not found")

    // A non-Video element or a video with no Question interaction yields null, and only the first
    // question is ever used.
    val question = (feedElement as? Video)?.interactions
        ?.filterIsInstance<Interaction.Question>()?.firstOrNull()

    this@QuestionEventsRepositoryVideoImpl.question = question
    // An unanswered question "q1" gives Reset(Pinned(q1)), while an answered one gives
    // Reset(null), the same as having no question.
    val newState = when {
      question == null -> {
        QuestionEvent.Reset(null)
      }
      !dataStore.isQuestionAnswered(question.id) -> {
        QuestionEvent.Reset(QuestionEvent.Question.Pinned(question))
      }
      else -> {
        QuestionEvent.Reset(null)
      }
    }
    questionEvents.value = newState

    // Each call recomputes and overwrites the shared value, so existing collectors also receive
    // the new state.
    questionEvents.filterNotNull()
  }

  override suspend fun sendQuestionAnswer(
      id: String,
      answer: String,
      email: String?
  ): SendQuestionAnswerResult = withContext(Dispatchers.IO) {
    val question = this@QuestionEventsRepositoryVideoImpl.question ?: run {
      return@withContext SendQuestionAnswerResult.Failed(cause = "Question not found")
    }
    if (question.id != id) {
      return@withContext SendQuestionAnswerResult.Failed(cause = "Question id mismatch")
    }
    return@withContext when (val result = interactionService.submitInteraction(question, answer, email)) {
      is QuestionInteractionResult.Success -> {
        // Success records the answer, but the flow keeps its current event.
        dataStore.storeQuestionAnswered(id)
        SendQuestionAnswerResult.Success
      }
      is QuestionInteractionResult.AlreadyAnswered -> {
        dataStore.storeQuestionAnswered(id)
        // Emitting Reset(null) removes the pinned question the server says was already answered.
        questionEvents.value = QuestionEvent.Reset(null)
        SendQuestionAnswerResult.AlreadyAnswered
      }
      is QuestionInteractionResult.Failed -> SendQuestionAnswerResult.Failed(
          result.throwable?.message ?: "Unknown error"
      )
    }
  }
}
