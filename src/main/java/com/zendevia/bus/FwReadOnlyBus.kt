package com.zendevia.bus

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

/** The analytics events the SDK publishes, read by the host app. */
interface FwReadOnlyBus {
    val events: SharedFlow<Any>
}

class FwBus : FwReadOnlyBus {
    private val flow = MutableSharedFlow<Any>(extraBufferCapacity = 64)
    override val events: SharedFlow<Any> = flow.asSharedFlow()

    fun publish(event: Any): Boolean = flow.tryEmit(event)
}
