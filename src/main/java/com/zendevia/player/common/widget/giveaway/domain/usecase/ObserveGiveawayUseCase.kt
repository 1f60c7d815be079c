package com.zendevia.player.common.widget.giveaway.domain.usecase

import com.zendevia.player.common.widget.giveaway.domain.GiveawayEventsRepository

internal class ObserveGiveawayUseCase(
    private val giveawayEventsRepository: GiveawayEventsRepository
) {
    suspend operator fun invoke() = giveawayEventsRepository.observeEvents()
}
