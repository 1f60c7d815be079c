package processing

import app.event.Event

/** The pipeline's main-thread step for each built event: the event to pass on, or null to drop it. */
interface ActionProcessor {
    suspend fun process(event: Event): Event?
}
