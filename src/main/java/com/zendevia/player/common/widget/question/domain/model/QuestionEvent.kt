package com.zendevia.player.common.widget.question.domain.model

import com.zendevia.common.Interaction

/** A question shown (pinned) or taken away on a video or livestream; Reset restores the pinned one, if any. */
sealed interface QuestionEvent {
    sealed interface Question : QuestionEvent {
        val question: Interaction.Question

        data class Pinned(override val question: Interaction.Question) : Question
        data class UnPinned(override val question: Interaction.Question) : Question
    }

    data class Reset(val pinnedQuestion: Question?) : QuestionEvent
}
