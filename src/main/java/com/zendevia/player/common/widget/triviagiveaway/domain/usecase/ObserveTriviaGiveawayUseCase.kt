/*
 * Forwards each invocation straight to the repository's observeEvents and returns its result
 * unchanged, adding no mapping, filtering or logging.
 */
package com.zendevia.player.common.widget.triviagiveaway.domain.usecase

import com.zendevia.player.common.widget.triviagiveaway.domain.TriviaGiveawayEventsRepository

internal class ObserveTriviaGiveawayUseCase(
    private val triviaGiveawayEventsRepository: TriviaGiveawayEventsRepository
) {
    suspend operator fun invoke() = triviaGiveawayEventsRepository.observeEvents()
}
