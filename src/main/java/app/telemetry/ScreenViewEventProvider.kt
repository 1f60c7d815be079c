/*
 * Connects session events to screen-view tracking. Builders come from the runtime's event builder
 * factory. Screen events are pushed to the ScreenViewTracker on the Default dispatcher. The flag
 * is read back from the builder.
 */
package app.telemetry

import app.event.Event
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import logging.Logger
import provider.SessionEventProvider
import runtime.SdkRuntime
import tracking.ScreenViewTracker

class ScreenViewEventProvider : SessionEventProvider {
    private val backgroundDispatcher = Dispatchers.Default
    private val logger = Logger("SessionEventProviderImpl")

    override fun createEventBuilder(flag: Boolean): Event.Builder? {
        val factory = SdkRuntime.instance()?.eventBuilderFactory
        // Returns null when there is no runtime, it has no factory, or newBuilder returns null;
        // otherwise sets the flag on the built builder.
        return (EventBuilderFactory.newBuilder(factory ?: return null, -2) as SessionEvent.Builder?)?.apply {
            this.flag = flag
        }
    }

    override suspend fun sendScreenView(tracker: ScreenViewTracker, event: Event): Event {
        // Events that are not a ScreenEventSource are returned unchanged without being tracked.
        if (event is ScreenEventSource) {
            withContext(backgroundDispatcher) {
                logger.debug("Pushing screen view event: [ $event ] through Sampleco")
                // A null screen name becomes "", and null properties become an empty map.
                tracker.trackScreenView(
                        event.screenName ?: "",
                        event.timestamp,
                        event.properties?.associate { it.key to it.value } ?: mapOf(),
                        event.isSystemScreen
                )
            }
        }
        // Because withContext suspends, the same event is returned only after tracking finishes.
        return event
    }

    /**
     * Builders that are not SessionEvent.Builder read as false.
     */
    override fun readFlag(builder: Event.Builder): Boolean = (builder as? SessionEvent.Builder)?.flag ?: false

    override fun isFlagEnabled(builder: Event.Builder): Boolean = builder is ScreenEventSource.ScreenEventSink && builder.flagEnabled
}
