package com.zendevia.player.common.widget.giveaway.domain

import com.zendevia.player.common.widget.giveaway.domain.model.GiveawayEvent
import kotlinx.coroutines.flow.Flow

/** The giveaway of one livestream: its events and the viewer's entry (throws when it cannot be sent). */
interface GiveawayEventsRepository {
    suspend fun observeEvents(): Flow<GiveawayEvent>

    suspend fun sendGiveawayAnswer(id: String, email: String, name: String)
}
