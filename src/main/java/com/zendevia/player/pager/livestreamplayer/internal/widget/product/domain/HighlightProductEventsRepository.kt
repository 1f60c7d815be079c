/*
 * Declares a flow of highlight events with an untyped payload.
 */
package com.zendevia.player.pager.livestreamplayer.internal.widget.product.domain

import kotlinx.coroutines.flow.Flow

internal interface HighlightProductEventsRepository {
    val highlightProductEventsFlow: Flow<Any>
}
