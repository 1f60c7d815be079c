/*
 * Defines a suspending source that returns a flow of link events.
 */
package com.zendevia.player.common.widget.link.domain

import com.zendevia.player.common.widget.link.domain.model.LinkEvent
import kotlinx.coroutines.flow.Flow

internal interface LinkEventsRepository {

    suspend fun observeEvents(): Flow<LinkEvent>
}
