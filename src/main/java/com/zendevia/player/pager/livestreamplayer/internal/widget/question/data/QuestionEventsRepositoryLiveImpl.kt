/*
 * Joins the channel's question lists with its highlight events and turns each highlight into a
 * pin, unpin or reset event for the question widget. Questions are remembered by id in a map that
 * the combine lambda fills, so a highlight can only name a question that has already arrived. A
 * successful answer is recorded in the answered store, and a question recorded there is never
 * pinned again.
 */
package com.zendevia.player.pager.livestreamplayer.internal.widget.question.data

import com.zendevia.channelconn.question.LivestreamQuestion
import com.zendevia.channelconn.question.LivestreamQuestionDataSource
import com.zendevia.channelconn.question.LivestreamQuestionHighlightEvent
import com.zendevia.channelconn.question.LivestreamQuestionInteractResult
import com.zendevia.common.Interaction
import com.zendevia.player.common.widget.question.data.datastore.QuestionAnsweredDataStore
import com.zendevia.player.common.widget.question.domain.QuestionEventsRepository
import com.zendevia.player.common.widget.question.domain.SendQuestionAnswerResult
import com.zendevia.player.common.widget.question.domain.model.QuestionEvent
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.merge

/**
 * A live question from the channel: the highlighted question is pinned, unless this viewer already answered it (then
 * the widget is cleared, as on replay); unhighlighting it unpins it. Answers go out on the channel.
 */
internal class QuestionEventsRepositoryLiveImpl(
    private val dataSource: LivestreamQuestionDataSource,
    private val dataStore: QuestionAnsweredDataStore,
) : QuestionEventsRepository {

    /**
     * Questions seen so far, keyed by id; a question that arrives again with the same id replaces
     * the stored one. The map is filled only inside observeEvents.
     */
    private val questions = mutableMapOf<String, LivestreamQuestion>()

    /**
     * combine waits until both sides have emitted once, then reruns on either side with the latest
     * of each. The merge turns each single new question into a one-item list. A highlight for an
     * unknown id yields null, which filterNotNull drops. A new question reruns the lambda with an
     * unchanged highlight, and distinctUntilChanged drops an event equal to the one before it.
     */
    override suspend fun observeEvents(): Flow<QuestionEvent> = combine(
        merge(dataSource.initialQuestionsFlow, dataSource.newQuestionFlow.map { listOf(it) }),
        dataSource.questionHighlightEventFlow,
    ) { newQuestions, highlight ->
        newQuestions.forEach { questions[it.id] = it }
        // A Highlighted question that was already answered becomes Reset(null), which clears the
        // widget instead of pinning it. A ResetEvent without a question, or naming an unknown or
        // answered one, is also Reset(null).
        when (highlight) {
            is LivestreamQuestionHighlightEvent.Highlighted ->
                questions[highlight.questionEntity.id]?.let { pinned(it) ?: QuestionEvent.Reset(null) }
            is LivestreamQuestionHighlightEvent.UnHighlighted ->
                questions[highlight.questionEntity.id]?.let { QuestionEvent.Question.UnPinned(it.toInteraction()) }
            is LivestreamQuestionHighlightEvent.ResetEvent ->
                QuestionEvent.Reset(highlight.questionEntity?.let { questions[it.id] }?.let(::pinned))
        }
    }.filterNotNull().distinctUntilChanged()

    /**
     * Only Success marks the id as answered. Each failure maps to a Failed result with a short
     * cause and leaves the store unchanged.
     */
    override suspend fun sendQuestionAnswer(id: String, answer: String, email: String?): SendQuestionAnswerResult =
        when (val result = dataSource.questionInteract(id, answer, email)) {
            LivestreamQuestionInteractResult.Success -> {
                dataStore.storeQuestionAnswered(id)
                SendQuestionAnswerResult.Success
            }
            LivestreamQuestionInteractResult.Failure.NoConnection -> SendQuestionAnswerResult.Failed("No connection")
            LivestreamQuestionInteractResult.Failure.TimeOut -> SendQuestionAnswerResult.Failed("Timeout")
            is LivestreamQuestionInteractResult.Failure.UnknownError -> SendQuestionAnswerResult.Failed(result.cause)
        }

    /**
     * Yields null for an answered id, and callers turn that null into a reset.
     */
    private fun pinned(question: LivestreamQuestion): QuestionEvent.Question.Pinned? =
        if (dataStore.isQuestionAnswered(question.id)) null else QuestionEvent.Question.Pinned(question.toInteraction())

    private fun LivestreamQuestion.toInteraction() = Interaction.Question(id, prompt, isEmailRequired)
}
