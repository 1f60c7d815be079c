package com.zendevia.player.common.widget.question.domain

/**
 * Supplies question events and accepts answers; callers map its results to their own types.
 */
internal interface QuestionEventsRepository {
    suspend fun observeEvents(): Any?
    suspend fun sendQuestionAnswer(id: String, answer: String, email: String?): SendQuestionAnswerResult
}
