package com.zendevia.player.pager.livestreamplayer.internal.widget.chat.domain

import kotlinx.coroutines.flow.Flow

/**
 * pinMessageReset emits only Unit, so it is a bare signal with no data.
 */
interface PinMessageRepository {
    val pinMessageFlow: Flow<PinMessage>
    val pinMessageReset: Flow<Unit>
}
