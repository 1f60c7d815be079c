/*
 * Passes the repository's question event flow through unchanged, so the caller collects it
 * directly.
 */
package com.zendevia.player.common.widget.question.domain.usecase

import com.zendevia.player.common.widget.question.domain.QuestionEventsRepository

internal class ObserveQuestionUseCase(
    private val questionEventsRepository: QuestionEventsRepository
) {
    suspend operator fun invoke() = questionEventsRepository.observeEvents()
}
