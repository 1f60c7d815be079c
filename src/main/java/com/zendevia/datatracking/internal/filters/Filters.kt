package com.zendevia.datatracking.internal.filters

import com.zendevia.datatracking.TrackingEvent
import java.util.concurrent.ConcurrentHashMap

/** Tells whether an event is dropped (true) before it is sent. */
internal interface EventFilter {
    suspend fun passes(event: TrackingEvent): Boolean
}

/** Drops an event about a playable that has no play id: there is no play to attribute it to. */
internal class DefaultEventFilter : EventFilter {
    override suspend fun passes(event: TrackingEvent): Boolean = event.playable != null && event.playId.isNullOrEmpty()
}

/** The events already sent for a play (its kind and play id), which are not sent twice. */
class EventFilterDataStore {
    private val sent = ConcurrentHashMap.newKeySet<String>()

    internal fun markSent(key: String): Boolean = sent.add(key)

    fun releaseAll() = sent.clear()
}

/** Drops the second event of a kind for the same play. */
internal class EventFilterStoreAdapter(private val eventFilterDataStore: EventFilterDataStore) : EventFilter {
    override suspend fun passes(event: TrackingEvent): Boolean {
        val playId = event.playId ?: return false
        return !eventFilterDataStore.markSent("${event.javaClass.name}:$playId")
    }
}
