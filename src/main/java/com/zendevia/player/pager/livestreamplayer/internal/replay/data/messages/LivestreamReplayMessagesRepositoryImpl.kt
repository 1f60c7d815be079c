/*
 * Loads a livestream's replay chat into memory and replays it against the playback position
 * through a shared flow. loadCache pages private messages until their cursor becomes null, then
 * pages general messages, then merges both into messagesCache ordered by elapsed time. proceedTo
 * emits each cached message newly passed by playback, while a backward seek or resetTo emits a
 * single reset event holding everything up to the position. loadCache and proceedTo do nothing
 * when replay chat is disabled, and all state lives in plain mutable fields with no locking.
 */
package com.zendevia.player.pager.livestreamplayer.internal.replay.data.messages

import com.zendevia.common.livestream.LivestreamChatMessage
import com.zendevia.player.pager.livestreamplayer.internal.details.domain.LivestreamDetailsRepository
import com.zendevia.player.pager.livestreamplayer.internal.details.domain.model.LivestreamDetail
import com.zendevia.player.pager.livestreamplayer.internal.replay.domain.ReplayEvent
import com.zendevia.player.pager.livestreamplayer.internal.replay.domain.messages.LivestreamReplayMessagesLoadCacheResult
import com.zendevia.player.pager.livestreamplayer.internal.replay.domain.messages.LivestreamReplayMessagesRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import java.util.TreeSet

internal class LivestreamReplayMessagesRepositoryImpl(
    private val guestId: String,
    private val livestreamId: String,
    private val apiGeneralMessage: LivestreamReplayMessagesApi,
    private val apiPrivateMessage: LivestreamReplayPrivateMessagesApi,
    private val detailRepository: LivestreamDetailsRepository
) : LivestreamReplayMessagesRepository {
    private var livestreamDetail: LivestreamDetail? = null
    private var positionInSec: Double = 0.0
    /**
     * Created with no replay or buffer, so emit suspends until collectors take each event, and
     * events emitted with no collector are lost.
     */
    private val _messagesFlow = MutableSharedFlow<ReplayEvent<LivestreamChatMessage>>()
    override val messagesFlow: Flow<ReplayEvent<LivestreamChatMessage>> = _messagesFlow

    /**
     * Null means paging is finished. The value is reset only when a general page fails, so after
     * a successful load a later loadCache fetches nothing more.
     */
    private var generalSince: Double? = 0.0
    private var privateSince: Double? = 0.0
    private var messagesCache = mutableListOf<LivestreamChatMessage>()

    private suspend fun isChatInReplayEnabled(): Boolean {
        // The detail is cached only once a fetch succeeds; a failed fetch reads as disabled and is
        // retried on the next call.
        val detail = livestreamDetail ?: detailRepository.getLivestreamDetail().getOrNull()
        return detail?.also { livestreamDetail = it }?.chatInReplayEnabled ?: false
    }

    // Inserts each group of private messages before the first general message that comes later in time.
    private fun mergeMessages(
        privateMessagesSet: TreeSet<Pair<Double, List<LivestreamChatMessage>>>,
        messages: MutableList<LivestreamChatMessage>
    ) {
        // Example: private groups at 5.0 and 12.0 with general messages at 3, 7 and 15 give 3,
        // group 5, 7, group 12, 15.
        var messageIndex = 0
        buildList {
            while (messageIndex < messages.size) {
                val message = messages[messageIndex]
                val privateMessages = privateMessagesSet.firstOrNull()
                // The strict comparison puts a group that shares a general message's elapsed time
                // after that message.
                if (privateMessages != null && privateMessages.first < message.elapsedTime) {
                    // Within a group, messages are ordered by insertedAt because they all share
                    // one elapsed time.
                    addAll(privateMessagesSet.pollFirst()?.second?.sortedBy { it.insertedAt }.orEmpty())
                } else {
                    add(messages[messageIndex++])
                }
            }
            // Groups later than the last general message, or all of them when there are no general
            // messages, are appended at the end.
            while (privateMessagesSet.isNotEmpty()) {
                addAll(privateMessagesSet.pollFirst()?.second?.sortedBy { it.insertedAt }.orEmpty())
            }
        }.let(messagesCache::addAll)
    }

    private suspend fun proceedMessages(newPosition: Double) {
        // Emits messages in the half-open window (old position, new position], so a message
        // exactly at the old position is not sent again.
        val newMessages = messagesCache.filter { it.elapsedTime > positionInSec && it.elapsedTime <= newPosition }
        positionInSec = newPosition
        newMessages.onEach { _messagesFlow.emit(ReplayEvent.NewEvent(it)) }
    }

    override suspend fun loadCache(): LivestreamReplayMessagesLoadCacheResult {
        if (!isChatInReplayEnabled()) return LivestreamReplayMessagesLoadCacheResult.Success
        // Pairs compare equal when their elapsed times match, so a group whose time is already in
        // the set is not added again.
        val privateMessagesSet = TreeSet<Pair<Double, List<LivestreamChatMessage>>> { p1, p2 ->
            p1.first.compareTo(p2.first)
        }
        val messages = mutableListOf<LivestreamChatMessage>()

        do {
            // A null cursor yields a null result, which ends the loop below.
            val messagesResult = privateSince?.let {
                apiPrivateMessage.getMessages(
                    livestreamId = livestreamId,
                    since = it,
                    guestId = guestId
                )
            }
            when (messagesResult) {
                is LivestreamReplayPrivateMessagesApiResult.Success -> {
                    privateMessagesSet.addAll(
                        messagesResult.messages.entries.groupBy { it.elapsedTime }.entries
                            .map { it.toPair() }
                    )
                    privateSince = messagesResult.messages.since
                }
                is LivestreamReplayPrivateMessagesApiResult.Failed,
                null -> {
                    privateSince = null
                }
            }
        } while (privateSince != null)

        do {
            val messagesResult = generalSince?.let {
                apiGeneralMessage.getMessages(
                    livestreamId = livestreamId,
                    since = it
                )
            }
            when (messagesResult) {
                is LivestreamReplayMessagesApiResult.Success -> {
                    messages.addAll(messagesResult.messages.entries)
                    generalSince = messagesResult.messages.since
                }
                is LivestreamReplayMessagesApiResult.Failed -> {
                    // Both cursors go back to 0.0 so a retry starts over; the private messages
                    // fetched in this call are dropped, and messagesCache is left untouched.
                    generalSince = 0.0
                    privateSince = 0.0
                    return LivestreamReplayMessagesLoadCacheResult.Failed(messagesResult.throwable)
                }
                null -> {
                    generalSince = null
                }
            }
        } while (generalSince != null)

        mergeMessages(privateMessagesSet, messages)
        return LivestreamReplayMessagesLoadCacheResult.Success
    }

    override suspend fun proceedTo(newPositionInSec: Double) {
        if (!isChatInReplayEnabled()) return
        when {
            // Seeking backward cannot be done by emitting more messages, so it is turned into a
            // reset.
            newPositionInSec < positionInSec -> resetTo(newPositionInSec)
            else -> proceedMessages(newPositionInSec)
        }
    }

    override suspend fun resetTo(newPositionInSec: Double) {
        positionInSec = newPositionInSec
        // sortedBy is stable, so messages with equal elapsed times keep the order the merge gave
        // them.
        val messages = messagesCache.filter { it.elapsedTime <= newPositionInSec }.sortedBy { it.elapsedTime }
        _messagesFlow.emit(ReplayEvent.ResetEvent(messages))
    }
}
