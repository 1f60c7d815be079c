package com.zendevia.player.common.widget.question.data.model

/** What the tracker hears of an answer: the question, the answer, and whether an e-mail was asked and given. */
data class QuestionAnswerTracking(
    val questionId: String,
    val answer: String,
    val emailRequired: Boolean,
    val emailProvided: Boolean,
)
