/*
 * Keeps one lifecycle event per name, merging a repeated name into the stored event instead of
 * adding a second entry.
 */
package app.telemetry

import com.solraren.android.internal.core.telemetry.event.AppLifeCycleEvent

import java.util.LinkedHashMap

class AppLifeCycleCache {

    val currentTime: () -> Long = CurrentTimeProvider
    val events = LinkedHashMap<String, AppLifeCycleEvent>()
    var timestamp = 0L

    fun record(event: AppLifeCycleEvent) {
        // Replacing a value keeps the key's original insertion position in the LinkedHashMap.
        val eventCached = events[event.name]
        if (eventCached != null) {
            events[event.name] = eventCached.merge(event) as AppLifeCycleEvent
        } else {
            events[event.name] = event
        }
    }
}
