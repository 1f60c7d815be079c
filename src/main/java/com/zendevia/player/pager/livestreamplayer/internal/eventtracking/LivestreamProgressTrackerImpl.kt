/*
 * Sends timed progress pings for a livestream. On start it loads the tracking config for the
 * streamable and turns entries that have offsets into timed events. A single-thread scheduler then
 * checks, once a second, how much time has passed since the start. Regular events wait in a FIFO
 * queue. The first engaged-view entry is held aside; when it fires it is also reported through the
 * callback. stopTracking clears the queue and the scheduler, so a later start rebuilds both.
 */
package com.zendevia.player.pager.livestreamplayer.internal.eventtracking

import android.annotation.SuppressLint
import com.zendevia.common.feed.Streamable
import com.zendevia.core.vastparser.vast.VastProgressEvent
import com.zendevia.datatracking.EventConfigModel
import com.zendevia.datatracking.EventTracker
import com.zendevia.datatracking.EventTrackingRepository
import com.zendevia.datatracking.TrackingEvent
import com.zendevia.player.pager.livestreamplayer.internal.live.analytics.LivestreamEvent
import com.zendevia.player.pager.livestreamplayer.internal.utils.TimeHelper
import com.zendevia.uikit.toPlayable
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.Queue
import java.util.TimeZone
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit

internal class LivestreamProgressTrackerImpl(
    private val eventTrackingRepository: EventTrackingRepository,
    private val eventTracker: EventTracker,
    private val playId: String,
) : LivestreamProgressTracker {
    private val progressEventsQueue: Queue<VastProgressEvent> = ConcurrentLinkedQueue()

    private var scheduledExecutorService: ScheduledExecutorService? = null
    private var streamable: Streamable? = null
    private var startTime = 0L
    private var engagedViewEventCallback: ((LivestreamEvent) -> Unit)? = null
    private val timeHelper = TimeHelper()

    @Volatile
    private var isStarted = false

    private var engagedViewEvent: VastProgressEvent? = null

    override suspend fun startTracking(
        streamable: Streamable,
        engagedViewEventCallback: (LivestreamEvent) -> Unit,
    ) {
        // Repeated starts are ignored until stopTracking resets the flag.
        if (isStarted) {
            return
        }
        this.engagedViewEventCallback = engagedViewEventCallback
        init(streamable)
        // A zero initial delay runs the first check at once. With a fixed delay, each later check
        // starts one second after the previous one ends.
        scheduledExecutorService?.scheduleWithFixedDelay({ checkEventsQueue() }, 0, INTERVAL_SECONDS, TimeUnit.SECONDS)
        isStarted = true
    }

    override fun stopTracking() {
        progressEventsQueue.clear()
        scheduledExecutorService?.shutdown()
        scheduledExecutorService = null
        engagedViewEvent = null
        isStarted = false
    }

    private fun checkEventsQueue() {
        // Elapsed milliseconds since startTime, compared with offsets parsed as milliseconds from
        // midnight UTC; for example, "00:00:30" becomes 30000.
        val currentTime = timeHelper.currentTime() - startTime
        val nextEventTime = progressEventsQueue.peek()?.toMillis() ?: 0
        // Only the head is examined and at most one event is sent per tick. A head with a later
        // offset therefore holds back the entries behind it, so queue order decides send order.
        if (currentTime > nextEventTime) {
            progressEventsQueue.poll()?.let {
                eventTracker.track(TrackingEvent.VisitorEvent.Livestream.LivestreamProgress(url = it.url))
            }
        }
        engagedViewEvent?.let {
            if (currentTime >= it.toMillis()) {
                eventTracker.track(TrackingEvent.VisitorEvent.Livestream.LivestreamProgress(url = it.url))
                engagedViewEventCallback?.invoke(LivestreamEvent.OnUserEngagedWithLiveStream)
                // Clearing the event makes the engaged-view ping and the callback happen only once
                // per start.
                engagedViewEvent = null
            }
        }
    }

    private suspend fun init(streamable: Streamable) {
        scheduledExecutorService = Executors.newScheduledThreadPool(1)
        this.streamable = streamable
        val playable = streamable.toPlayable()
        val configModels = eventTrackingRepository.getConfigModels(
            playable,
            playId,
        )

        fillInProgressEventsQueue(configModels)
        // Taken after the config fetch, so offsets count from when the queue is filled, not from
        // the startTracking call.
        startTime = timeHelper.currentTime()
    }

    private fun fillInProgressEventsQueue(configModels: List<EventConfigModel>?) {
        progressEventsQueue.clear()
        // The config's progress URLs with their offsets, in the config's order.
        val progressEventsList = configModels?.mapNotNull { model -> model.offset?.let { VastProgressEvent(it, model.url) } } ?: emptyList()

        if (progressEventsList.isEmpty()) {
            return
        }

        // Engaged-view events are tracked separately from the regular progress queue
        val (engagedViewEvents, regularEvents) = progressEventsList.partition {
            // partition keeps the config order within both lists.
            it.url.contains("/engaged_view/")
        }

        // Only the first engaged-view entry is kept; any others are dropped.
        engagedViewEvents.firstOrNull()?.let { engagedViewEvent = it }

        progressEventsQueue.addAll(regularEvents)
    }

    private fun VastProgressEvent.toMillis(): Long {
        // SimpleDateFormat is not thread-safe, so the shared instance is locked while it parses.
        return synchronized(OFFSET_FORMAT) { OFFSET_FORMAT.parse(offset)?.time } ?: 0L
    }

    private companion object {
        const val DEFAULT_TIME_ZONE = "UTC"

        @SuppressLint("ConstantLocale")
        val OFFSET_FORMAT = SimpleDateFormat("HH:mm:ss", Locale.getDefault()).apply {
            // UTC keeps the device's time zone out of the result: "01:00:05" gives 3605000 ms
            // everywhere.
            timeZone = TimeZone.getTimeZone(DEFAULT_TIME_ZONE)
        }

        const val INTERVAL_SECONDS = 1L
    }
}
