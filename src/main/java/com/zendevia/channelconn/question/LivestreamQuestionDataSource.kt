package com.zendevia.channelconn.question

import kotlinx.coroutines.flow.Flow

interface LivestreamQuestionDataSource {

    /**
     * Flow that contains initial question
     */
    val initialQuestionsFlow: Flow<List<LivestreamQuestion>>

    /**
     * Flow that contains new question
     */
    val newQuestionFlow: Flow<LivestreamQuestion>

    /**
     * Flow that contains question highlight event
     */
    val questionHighlightEventFlow: Flow<LivestreamQuestionHighlightEvent>

    /**
     * Submits an answer to the question with this id; email may be null. Callers must handle every
     * Failure variant.
     */
    suspend fun questionInteract(
        id: String,
        answer: String,
        email: String?,
    ): LivestreamQuestionInteractResult
}
