package provider

import app.event.Event
import tracking.ScreenViewTracker

/** Makes the session's event builders and hands screen events to a [ScreenViewTracker] (ScreenViewEventProvider). */
interface SessionEventProvider {
    fun createEventBuilder(flag: Boolean): Event.Builder?

    suspend fun sendScreenView(tracker: ScreenViewTracker, event: Event): Event

    fun readFlag(builder: Event.Builder): Boolean

    fun isFlagEnabled(builder: Event.Builder): Boolean
}
