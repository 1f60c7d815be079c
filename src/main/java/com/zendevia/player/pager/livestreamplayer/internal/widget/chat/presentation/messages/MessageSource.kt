/*
 * Holds an ordered, mutex-guarded list of chat message items and publishes a fresh copy after
 * every change, so readers of messages never lock. Each suspend mutator takes the lock, edits the
 * backing list and calls updateCache last.
 */
package com.zendevia.player.pager.livestreamplayer.internal.widget.chat.presentation.messages

import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

internal class MessageSource {

    private val mutex = Mutex()
    private val internalList = mutableListOf<ChatMessagesView.MessageItem>()

    private var cachedMessages: List<ChatMessagesView.MessageItem> = emptyList()

    private fun updateCache() {
        // A copy, so later edits to the backing list never show through an earlier snapshot.
        cachedMessages = internalList.toMutableList()
    }

    val messages: List<ChatMessagesView.MessageItem>
        get() = cachedMessages

    suspend fun appendMessageList(
        newList: List<ChatMessagesView.MessageItem>,
    ) = mutex.withLock {
        internalList.addAll(newList)

        // Cap it at 20,000 messages
        if (internalList.size > 20_000) {
            // Drops the oldest items from the front; e.g. 19,990 plus 30 new gives 20,020, so the
            // first 20 go.
            val removeCount = internalList.size - 20_000
            internalList.subList(0, removeCount).clear()
        }

        updateCache()
    }

    suspend fun clearAndAppend(
        newList: List<ChatMessagesView.MessageItem>,
    ) = mutex.withLock {
        internalList.clear()
        internalList.addAll(newList)
        updateCache()
    }

    suspend fun insertMessageList(
        newList: List<ChatMessagesView.MessageItem>,
    ) = mutex.withLock {
        internalList.addAll(0, newList)
        updateCache()
    }

    suspend fun recoverMessage(
        message: ChatMessagesView.MessageItem,
    ) = mutex.withLock {
        // Inserts before the first item with a later elapsedTime, so after any equal times; with
        // none later, it goes at the end.
        internalList.indexOfFirst { it.elapsedTime > message.elapsedTime }.also { index ->
            if (index == -1) {
                internalList.add(message)
            } else {
                internalList.add(index, message)
            }
        }

        updateCache()
    }

    suspend fun removeMessageById(
        id: String,
    ): Unit = mutex.withLock {
        // Only the first match is removed; with none, the list is unchanged but the cache is still
        // rebuilt.
        val messageToRemove = internalList.find { it.id == id }
        messageToRemove?.let {
            internalList.remove(messageToRemove)
        }

        updateCache()
    }
}
