/*
 * Replays chat for a restreamed livestream in step with wall-clock playback. A coroutine loop
 * measures time since the stream started, fetches private and public messages ahead of that point
 * through the loader, and queues them in a MessageTimeline. It emits the queued messages that have
 * come due on messagesFlow. The cursors privateSince and publicSince record how far each stream
 * has been fetched: a negative value marks the initial state and null marks a stream with nothing
 * left to fetch. Calling startPollingChatMessages again cancels the running loop and resets both
 * cursors, and the loop ends once both cursors are null and the timeline is empty.
 */
package com.zendevia.player.pager.livestreamplayer.internal.restream

import com.zendevia.common.feed.Livestream
import com.zendevia.common.feed.Streamable
import com.zendevia.player.pager.livestreamplayer.internal.utils.TimeHelper
import com.zendevia.player.pager.livestreamplayer.internal.widget.chat.domain.ChatMessage
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlin.time.Duration.Companion.milliseconds
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

internal class RestreamMessageRepository(
    private val livestreamId: String,
    private val guestId: String,
    private val messageLoader: RestreamMessageLoader,
    private val timeHelper: TimeHelper,
    private val streamable: Streamable
) {
    /**
     * Has no replay or buffer, so emit suspends until current collectors take the batch, and a
     * batch emitted with no collector is dropped.
     */
    private val _messagesFlow: MutableSharedFlow<Collection<ChatMessage>> = MutableSharedFlow()
    val messagesFlow: Flow<Collection<ChatMessage>> = _messagesFlow.asSharedFlow()

    /**
     * Holds the single running loop, so a restart can cancel the previous one before launching
     * another.
     */
    private var pollingJob: Job? = null
    /**
     * A negative value means nothing has been fetched yet, which isInitialState detects; null
     * means this stream is exhausted.
     */
    private var privateSince: Double? = -1.0
    private var publicSince: Double? = -1.0

    private val timeline = MessageTimeline()

    companion object {
        // Constants
        private const val TIMELINE_BUFFER_SIZE = 50L
        // Cursors trail playback by this many seconds, and pre-loading is only chosen once
        // playback is past it.
        private const val BUFFER_TIME_SECONDS = 10
        private const val SAFETY_OFFSET_MILLIS = 10L
        private const val LOAD_MESSAGES_BUFFER_TIME_SECONDS = BUFFER_TIME_SECONDS
        private const val LOAD_MESSAGES_MAX_SIZE = 200
        private const val MAX_MESSAGES_SIZE = 1000L

        // For example, 2.5.secondsToMilliseconds gives 2500.0, and 2500.millisecondsToSeconds
        // gives 2.5.
        private val Number.secondsToMilliseconds: Double
            get() = this.toDouble() * 1000.0
        private val Number.millisecondsToSeconds: Double
            get() = this.toDouble() / 1000.0
    }

    fun startPollingChatMessages(scope: CoroutineScope, elapsedTimeSeconds: Double) {
        // Requires streamable to be a Livestream; nothing is polled unless it is a restream event.
        if (!(streamable as Livestream).isReStreamEvent) return

        pollingJob?.cancel()

        // Both cursors restart at the given position; only a negative position leaves the
        // repository in the initial state that triggers pre-loading.
        privateSince = elapsedTimeSeconds
        publicSince = elapsedTimeSeconds
        // Read once per start; it is -1 when the start date is missing or cannot be parsed.
        val streamStartTime = getStartedAtMillis(streamable)

        pollingJob = scope.launch {
            if (!isActive) return@launch

            // The first tick runs immediately; later ticks wait for the next queued message to
            // come due.
            var shouldContinuePolling = handleActivePolling(streamStartTime)
            while (shouldContinuePolling) {
                val delayMillis = calculateMessageDelay(timeline.peekFirstOrNull(), streamStartTime)

                delay(delayMillis)
                if (!isActive) return@launch

                shouldContinuePolling = handleActivePolling(streamStartTime)
            }
        }
    }

    /** Loads messages ahead of playback and emits those that are due **/
    private suspend fun handleActivePolling(streamStartTime: Long): Boolean {
        // Milliseconds since the stream start; negative while the start lies in the future, in
        // which case the loop waits one second and tries again.
        val currentPlaybackTime = System.currentTimeMillis() - streamStartTime
        if (currentPlaybackTime < 0) {
            delay(1000L)
            return true
        }

        var currentPlaybackTimeSeconds = currentPlaybackTime
            .milliseconds
            .inWholeTimelineUnit

        // here if we are behind the pointer, load next chat
        if (hasMoreMessage) {
            val nextMessageSingSeconds =
                timeline.countTimelineUnitFrom(currentPlaybackTimeSeconds, false)
            // Fetches only when the timeline holds less than TIMELINE_BUFFER_SIZE ahead of
            // playback and no more than MAX_MESSAGES_SIZE messages in total.
            if (nextMessageSingSeconds < TIMELINE_BUFFER_SIZE
                && timeline.countMessages() <= MAX_MESSAGES_SIZE
            ) {
                // if it's the beginning of the event, playback all messages from the start
                if (shouldLoadPreMessages(currentPlaybackTime)) {
                    loadPreMessages(currentPlaybackTime)
                } else {
                    adjustSinceTiming(currentPlaybackTime)
                    loadMoreMessages()
                }

                // loading messages takes time so update the playback time.
                val realPlaybackTime = System.currentTimeMillis() - streamStartTime
                // Recomputed after the fetch so that messages which came due during the network
                // calls are emitted on this tick.
                currentPlaybackTimeSeconds = realPlaybackTime
                    .milliseconds
                    .inWholeTimelineUnit
            }
        }

        val messages = timeline.pollMessagesBefore(currentPlaybackTimeSeconds, true)
        if (messages.isNotEmpty()) {
            _messagesFlow.emit(messages)
        }

        // Keeps the loop alive while either cursor can still fetch or queued messages remain to be
        // emitted.
        val shouldContinuePolling = hasMoreMessage || !timeline.isEmpty()
        return shouldContinuePolling
    }

    private fun calculateMessageDelay(nextMessage: ChatMessage?, streamStartTime: Long): Long {
        return nextMessage?.let {
            // For example, with a start of 1,000,000 ms, a message at 12.5 s and now at 1,010,000
            // ms, the delay is 12,500 - 10,000 - 10 = 2,490 ms; anything below 200 ms, or no
            // queued message, gives 200 ms.
            val scheduledTime = streamStartTime + it.elapsedTimeSeconds.secondsToMilliseconds.toLong()
            val delayMillis =
                scheduledTime - System.currentTimeMillis() - SAFETY_OFFSET_MILLIS
            delayMillis.coerceAtLeast(200L)
        } ?: 200L
    }

    private fun adjustSinceTiming(currentPlaybackTimeMillis: Long) {
        if (privateSince == null && publicSince == null) return

        // For example, 25,000 ms of playback gives 15.0 s, so a cursor of 12.0 moves to 15.0 while
        // a cursor of 20.0 stays; playback under 10 s clamps to 0.0, and null cursors stay null.
        val safePlaybackTimeSec = (currentPlaybackTimeMillis - (BUFFER_TIME_SECONDS.secondsToMilliseconds))
            .coerceAtLeast(0.0)
            .millisecondsToSeconds
        // Shouldn't move the timing point back in time
        // Because it's already in the future compared to the playback
        // time, so just update the timing if it's in the past.
        privateSince = privateSince?.coerceAtLeast(safePlaybackTimeSec)
        publicSince = publicSince?.coerceAtLeast(safePlaybackTimeSec)
    }

    private val hasMoreMessage: Boolean
        get() = !(privateSince == null && publicSince == null)

    private fun getStartedAtMillis(streamable: Streamable): Long =
        streamable.startedAtStr?.let {
            timeHelper.parseUTCDate(it)?.time
        } ?: -1

    private fun isInitialState(): Boolean {
        // A null cursor counts as 0.0 here, so an exhausted stream never counts as initial; either
        // cursor being negative is enough.
        return (publicSince ?: 0.0) < 0 || (privateSince ?: 0.0) < 0
    }

    /** load all messages up to the current playback time **/
    private suspend fun loadPreMessages(currentPlaybackTimeMillis: Long) =
        coroutineScope {
            val currentPlaybackTimeSeconds =
                currentPlaybackTimeMillis.millisecondsToSeconds

            // Both requests run concurrently on the IO dispatcher; a null from getOrNull is
            // treated as an empty list.
            val privateDeferred = async(Dispatchers.IO) {
                messageLoader.fetchPrivateMessagesUntil(
                    livestreamId = livestreamId,
                    until = currentPlaybackTimeSeconds,
                    guestId = guestId
                )
            }
            val publicDeferred = async(Dispatchers.IO) {
                messageLoader.fetchPublicMessagesUntil(
                    livestreamId = livestreamId,
                    until = currentPlaybackTimeSeconds
                )
            }

            val privateResult = privateDeferred.await().getOrNull()
            val publicResult = publicDeferred.await().getOrNull()

            val privateMessages = privateResult?.entries ?: emptyList()
            val publicMessages = publicResult?.entries ?: emptyList()

            // Both cursors jump to the playback time even when a request returned nothing, which
            // ends the initial state.
            privateSince = currentPlaybackTimeSeconds
            publicSince = currentPlaybackTimeSeconds
            // merged messages will be added to the timeline
            timeline.addMessages(
                publicMessages = publicMessages,
                privateMessages = privateMessages
            )
        }

    private suspend fun loadMoreMessages() {
        val mutablePrivateMessages = mutableListOf<ChatMessage>()
        val mutablePublicMessages = mutableListOf<ChatMessage>()

        // Initial fetch
        loadMessagesTo(
            privateList = mutablePrivateMessages,
            publicList = mutablePublicMessages
        )

        // Keep fetching while we have messages, are below the size limit,
        // span less than the buffer time and still have valid cursors to fetch deeper
        while (true) {
            // 1. If we have messages, check if we hit the size limit; stop if we have none
            if (mutablePrivateMessages.isNotEmpty() || mutablePublicMessages.isNotEmpty()) {
                // Stops at 200 messages in total across both lists.
                if (mutablePrivateMessages.size + mutablePublicMessages.size >= LOAD_MESSAGES_MAX_SIZE) {
                    break
                }

                // 2. Calculate span using safe properties
                val earliestTimeSec = minOf(
                    mutablePrivateMessages.firstOrNull()?.elapsedTimeSeconds ?: Double.MAX_VALUE,
                    mutablePublicMessages.firstOrNull()?.elapsedTimeSeconds ?: Double.MAX_VALUE
                )
                val latestTimeSec = maxOf(
                    mutablePrivateMessages.lastOrNull()?.elapsedTimeSeconds ?: Double.MIN_VALUE,
                    mutablePublicMessages.lastOrNull()?.elapsedTimeSeconds ?: Double.MIN_VALUE
                )
                // For example, messages from 30.0 s to 41.5 s span 11.5 s, which reaches the 10 s
                // buffer and stops the loop.
                val messageSpanSeconds = latestTimeSec - earliestTimeSec

                // 3. Stop if we have enough buffer time
                if (messageSpanSeconds >= LOAD_MESSAGES_BUFFER_TIME_SECONDS) {
                    break
                }
            } else {
                break
            }

            // 4. If no more messages on server, break.
            if (!hasMoreMessage) {
                break
            }

            // 5. Fetch next batch
            loadMessagesTo(
                privateList = mutablePrivateMessages,
                publicList = mutablePublicMessages
            )
        }

        // The accumulated batches are handed to the timeline in one call, after fetching stops.
        timeline.addMessages(
            publicMessages = mutablePublicMessages,
            privateMessages = mutablePrivateMessages
        )
    }

    // Launches two concurrent requests to fetch both public and private messages.
    // Each request only fetches *new* messages since their respective 'since' cursors.
    private suspend fun loadMessagesTo(
        privateList: MutableList<ChatMessage>,
        publicList: MutableList<ChatMessage>,
    ) = coroutineScope {
        // Only streams with a non-null cursor are requested; an exhausted stream is skipped
        // entirely.
        val privateDeferred = privateSince?.let {
            async(Dispatchers.IO) {
                messageLoader.fetchPrivateMessages(
                    livestreamId = livestreamId,
                    since = it,
                    guestId = guestId
                ).getOrNull()
            }
        }

        val publicDeferred = publicSince?.let {
            async(Dispatchers.IO) {
                messageLoader.fetchPublicMessagesSince(
                    livestreamId = livestreamId,
                    since = it
                ).getOrNull()
            }
        }

        // The private result is applied before the public one, although both requests have already
        // been running concurrently.
        val privateResult = privateDeferred?.await()
        // A failed request yields null here and keeps the cursor, so that stream is fetched again
        // later; a null since in the response ends that stream.
        if (privateResult != null) privateSince = privateResult.since
        privateResult?.entries?.let {
            privateList.addAll(it)
        }

        val publicResult = publicDeferred?.await()
        if (publicResult != null) publicSince = publicResult.since
        publicResult?.entries?.let {
            publicList.addAll(it)
        }
    }

    private fun shouldLoadPreMessages(currentPlaybackTimeMillis: Long): Boolean {
        // For example, with cursors at -1.0 and 15,000 ms of playback, 15.0 > 10, so the backlog
        // is loaded in one pass up to now instead of through cursor paging.
        return isInitialState() && currentPlaybackTimeMillis.millisecondsToSeconds > BUFFER_TIME_SECONDS
    }
}
