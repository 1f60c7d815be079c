/*
 * Declares a flow of sold-out events with an untyped payload.
 */
package com.zendevia.player.pager.livestreamplayer.internal.widget.product.domain

import kotlinx.coroutines.flow.Flow

interface SoldOutProductEventsRepository {

    val soldOutProductEventFlow: Flow<Any>
}
