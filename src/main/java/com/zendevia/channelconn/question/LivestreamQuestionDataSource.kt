package com.zendevia.channelconn.question

import cy.g_2

interface LivestreamQuestionDataSource {

    /**
     * Flow that contains initial question
     */
    val initialQuestionsFlow: g_2<List<LivestreamQuestion>>

    /**
     * Flow that contains new question
     */
    val newQuestionFlow: g_2<LivestreamQuestion>

    /**
     * Flow that contains question highlight event
     */
    val questionHighlightEventFlow: g_2<LivestreamQuestionHighlightEvent>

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
