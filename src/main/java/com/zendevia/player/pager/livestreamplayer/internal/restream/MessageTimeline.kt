/*
 * Holds chat messages grouped into 200 ms timeline-unit buckets in a sorted map, so playback can
 * fetch, count or consume the messages that fall in a time window. Messages enter through
 * addMessages, which merges a public and a private list by elapsed time and keeps each bucket in
 * time order. The get methods copy messages out and leave the map intact, while the poll and clear
 * methods remove whole buckets.
 */
package com.zendevia.player.pager.livestreamplayer.internal.restream

import com.zendevia.player.pager.livestreamplayer.internal.widget.chat.domain.ChatMessage
import java.util.TreeMap

internal class MessageTimeline {

    /**
     * The key is a timeline unit and the value holds that unit's messages in elapsedTime order;
     * buckets are only created with messages added to them, so none stays empty.
     */
    private val timeline: TreeMap<Long, MutableList<ChatMessage>> = TreeMap()

    fun getMessagesBetween(
        fromSecond: Double,
        toSecondExclusive: Double,
    ): List<ChatMessage> {
        if(fromSecond >= toSecondExclusive) {
            return emptyList()
        }
        // Both ends are included at bucket level because the edge buckets can hold messages on
        // either side of the bounds; e.g. 1.1 s to 1.5 s maps to units 5 to 7, which cover 1.0 s
        // up to 1.6 s, and the index search below trims the extra.
        val from = fromSecond.inWholeTimelineUnit
        val toExclusive = toSecondExclusive.inWholeTimelineUnit
        val subMap = timeline.subMap(from, true, toExclusive, true)
        val totalSize = subMap.values.fold(0) { acc, m -> acc + m.size }
        if(totalSize == 0) {
            return emptyList()
        }
        val result = ArrayList<ChatMessage>(totalSize)
        subMap.values.forEach {
            result.addAll(it)
        }
        // Trimming by first and last index assumes the gathered list is sorted by elapsedTime,
        // which holds because buckets are visited in key order and each bucket is kept sorted.
        val firstIndex = result.indexOfFirst { it.elapsedTime >= fromSecond }
        if(firstIndex == -1) {
            return emptyList()
        }

        val toIndex = result.indexOfLast { it.elapsedTime < toSecondExclusive }
        if(toIndex == -1) {
            return emptyList()
        }
        if(toIndex < firstIndex) {
            return emptyList()
        }
        return result.subList(firstIndex, toIndex + 1).toList()
    }

    /**
     * Unit-based variant: the key range is half-open and nothing is trimmed, since whole buckets
     * are wanted.
     */
    fun getMessagesBetween(
        fromTimelineUnit: Long,
        toTimelineUnitExclusive: Long,
    ): List<ChatMessage> {
        if(fromTimelineUnit >= toTimelineUnitExclusive) {
            return emptyList()
        }
        val subMap = timeline.subMap(fromTimelineUnit, true, toTimelineUnitExclusive, false)
        val totalSize = subMap.values.fold(0) { acc, m -> acc + m.size }
        val result = ArrayList<ChatMessage>(totalSize)
        subMap.values.forEach {
            result.addAll(it)
        }
        return result
    }

    /**
     * Two-way merge of lists that are each assumed sorted by elapsedTime; on equal times the
     * public message goes first. If either list is empty, the other is returned as is, without
     * copying.
     */
    private fun mergeMessages(
        publicMessages: List<ChatMessage>,
        privateMessages: List<ChatMessage>,
    ): List<ChatMessage> {
        if(privateMessages.isEmpty()) {
            return publicMessages
        }
        if(publicMessages.isEmpty()) {
            return privateMessages
        }
        val messages = ArrayList<ChatMessage>()
        var publicIndex = 0
        var privateIndex = 0

        while (publicIndex < publicMessages.size && privateIndex < privateMessages.size) {
            val publicMessage = publicMessages[publicIndex]
            val privateMessage = privateMessages[privateIndex]
            val addPublicFirst = publicMessage.elapsedTime <= privateMessage.elapsedTime
            if(addPublicFirst) {
                messages.add(publicMessage)
                publicIndex++
            } else {
                messages.add(privateMessage)
                privateIndex++
            }
        }
        if(publicIndex < publicMessages.size) {
            messages.addAll(publicMessages.subList(publicIndex, publicMessages.size))
        }
        if(privateIndex < privateMessages.size) {
            messages.addAll(privateMessages.subList(privateIndex, privateMessages.size))
        }
        return messages
    }

    fun addMessages(
        publicMessages: List<ChatMessage>,
        privateMessages: List<ChatMessage>,
    ) {
        val messages = mergeMessages(publicMessages, privateMessages)
        // groupBy keeps the merged order inside each group, so each group arrives sorted.
        val messagesByTimelineUnit = messages
            .groupBy { it.elapsedTimeTimelineUnit }
        messagesByTimelineUnit.forEach { (timelineUnit, messages) ->
            val messagesAtTimelineNit = timeline.getOrPut(timelineUnit) {
                ArrayList(messages.size)
            }
            // Appending is enough when the bucket is new or the batch starts no earlier than its
            // last message; otherwise the bucket is re-sorted, and because sortBy is stable,
            // existing messages stay ahead of new ones with the same time.
            if(messagesAtTimelineNit.isEmpty() || messages.first().elapsedTime >= messagesAtTimelineNit.last().elapsedTime) {
                messagesAtTimelineNit.addAll(messages)
            } else {
                messagesAtTimelineNit.addAll(messages)
                if(messagesAtTimelineNit.size > 1) {
                    messagesAtTimelineNit.sortBy { it.elapsedTime }
                }
            }
        }
    }

    /**
     * Clearing the headMap view writes through to the timeline; with inclusive false, the bucket
     * at timelineUnit itself stays.
     */
    fun clearBeforeTimelineUnit(
        timelineUnit: Long,
        inclusive: Boolean = false,
    ) {
        timeline.headMap(timelineUnit, inclusive).clear()
    }

    fun countMessages(): Long {
        return timeline.values.fold(initial = 0L) { acc, next ->
            acc + next.size
        }
    }

    /**
     * Counts buckets, not messages.
     */
    fun countTimelineUnitFrom(
        fromTimelineUnit: Long,
        inclusive: Boolean = true
    ): Int {
        return timeline.tailMap(fromTimelineUnit, inclusive).size
    }

    /**
     * Returns a copy, so the caller cannot change the stored bucket.
     */
    fun getMessagesAt(timelineUnit: Long): List<ChatMessage> {
        return timeline[timelineUnit]?.toList() ?: emptyList()
    }

    fun getMessagesBefore(
        timelineUnit: Long,
        inclusive: Boolean = false,
    ): List<ChatMessage> {
        val headMap = timeline.headMap(timelineUnit, inclusive)
        val totalSize = headMap.values.fold(0) { acc, next -> acc + next.size }
        val messages = ArrayList<ChatMessage>(totalSize)
        headMap.values.forEach {
            messages.addAll(it)
        }
        return messages
    }

    fun isEmpty() = timeline.isEmpty()

    /**
     * Because no bucket is left empty, null here means the timeline is empty.
     */
    fun peekFirstOrNull(): ChatMessage? {
        return timeline.firstEntry()?.value?.firstOrNull()
    }

    fun pollMessagesAt(timelineUnit: Long): List<ChatMessage> {
        return timeline.remove(timelineUnit) ?: emptyList()
    }

    /**
     * Like getMessagesBefore, but clearing the view afterwards removes the returned buckets from
     * the timeline.
     */
    fun pollMessagesBefore(
        timelineUnit: Long,
        inclusive: Boolean = false,
    ): List<ChatMessage> {
        val headMap = timeline.headMap(timelineUnit, inclusive)
        val totalSize = headMap.values.fold(0) { acc, next -> acc + next.size }
        val messages = ArrayList<ChatMessage>(totalSize)
        headMap.values.forEach {
            messages.addAll(it)
        }
        headMap.clear()
        return messages
    }

    /**
     * Same range rule as the unit-based getMessagesBetween, and it also removes the buckets it
     * returns.
     */
    fun pollMessagesBetween(
        fromTimelineUnit: Long,
        toTimelineUnitExclusive: Long,
    ): List<ChatMessage> {
        if(fromTimelineUnit >= toTimelineUnitExclusive) {
            return emptyList()
        }
        val subMap = timeline.subMap(fromTimelineUnit, true, toTimelineUnitExclusive, false)
        val totalSize = subMap.values.fold(0) { acc, m -> acc + m.size }
        val result = ArrayList<ChatMessage>(totalSize)
        subMap.values.forEach {
            result.addAll(it)
        }
        subMap.clear()
        return result
    }
}
