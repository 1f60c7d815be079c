package com.zendevia.player.common.widget.giveaway.domain

import com.zendevia.player.common.widget.giveaway.domain.model.GiveawayEvent
import kotlinx.coroutines.flow.Flow

/** A giveaway's events and the viewer's entry (e-mail and chat name). */
interface GiveawayEventsRepository {

    suspend fun observeEvents(): Flow<GiveawayEvent>

    suspend fun sendGiveawayAnswer(id: String, email: String, name: String): SendGiveawayAnswerResult
}
