package app.telemetry

import com.solraren.android.internal.core.telemetry.event.TelemetryEvent
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.receiveAsFlow

class EventBuffer {

  /** [kotlinx.coroutines.channels.Channel] storing [TelemetryEvent] elements.*/
  private val eventChannel =
    Channel<TelemetryEvent>(capacity = 10, onBufferOverflow = BufferOverflow.DROP_LATEST)

  /** [Flow] to collect the buffered events; it may be collected again after a collector stops.*/
  val eventFlow: Flow<TelemetryEvent> = eventChannel.receiveAsFlow()

  fun offerEvent(event: TelemetryEvent) {
    // trySend never suspends, and a dropped event is silently ignored.
    eventChannel.trySend(event)
  }
}
