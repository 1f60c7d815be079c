package com.zendevia.player.pager.livestreamplayer.internal.widget.chat.domain

import kotlinx.coroutines.flow.Flow

/**
 * pinMessageReset gives the pin state to show after a reset (seek or restart).
 */
interface PinMessageRepository {
    val pinMessageFlow: Flow<PinMessage>
    val pinMessageReset: Flow<PinMessage>
}
