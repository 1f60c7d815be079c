package com.zendevia.utility

import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow

/**
 * The main difference between SingleEventFlow and SharedFlow(extraBufferCapacity = 1)
 * is that SingleEventFlow uses [BufferOverflow.DROP_LATEST] strategy instead of [BufferOverflow.DROP_OLDEST].
 * It means that SingleEventFlow always will keep the first value in the buffer.
 */
internal fun <T> SingleEventFlow(): MutableSharedFlow<T> {
    // Emit never suspends. While one value is buffered for a slow subscriber, newer values are
    // dropped.
    return MutableSharedFlow(
        extraBufferCapacity = 1,
        onBufferOverflow = BufferOverflow.DROP_LATEST
    )
}
