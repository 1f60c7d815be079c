package com.zendevia.player.pager.livestreamplayer.internal.utils

import java.util.LinkedList
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * Collects values from[kotlinx.coroutines.flow.Flow] into batches of a specified size and processes them asynchronously.
 *
 * This operator function allows you to batch incoming items from the flow into groups of a given size,
 * and emits these chunks to a downstream flow. The processing of the chunked items occurs asynchronously
 * in a CoroutineScope.
 *
 * @param maxSize The maximum number of items to accumulate before emitting them as a chunk.
 * @param checkIntervalMillis The delay after each emitted chunk.
 * @return A Flow that emits chunks of lists, each containing up to the specified number of items.
 */
fun<T>  Flow<T>.chunked(maxSize: Int, checkIntervalMillis: Long = 0): Flow<List<T>> {
  val chunkFlow = channelFlow {
    // Capacity maxSize bounds how far the collector runs ahead; send suspends once maxSize items
    // wait unread.
    val channel = Channel<T>(maxSize)
    coroutineScope {
      launch {
        try {
          collect { value ->
            channel.send(value)
          }
        } finally {
          // Closing in finally ends the chunk loop whether upstream completes, fails or is
          // cancelled.
          channel.close()
        }
      }
      launch {
        while (!channel.isClosedForReceive) {
          val chunk = getChunk(channel, maxSize)
          send(chunk.toList())
          delay(checkIntervalMillis)
          // The pooled list is cleared and released here; collectors receive their own copy.
          PoolUtil.releaseList(chunk)
        }
      }
    }
  }
  return chunkFlow
}

// Waits for one element, then drains what is immediately available up to maxChunkSize.
private suspend fun <T> getChunk(
  channel: Channel<T>,
  maxChunkSize: Int
): LinkedList<T> {
  val chunk = PoolUtil.acquireList<T>()
  // A closed, drained channel yields an empty chunk, so the last emission can be empty.
  val initialValue = channel.receiveCatching().getOrNull() ?: return chunk

  chunk.add(initialValue)
  // With maxSize 3 and five items queued, this takes three and leaves two.
  while (chunk.size < maxChunkSize) {
    chunk.add(channel.tryReceive().getOrNull() ?: break)
  }
  return chunk
}



internal fun JSONObject.safeOptString(name: String, fallback: String? = null): String? {
  // Absent keys and JSON null both give fallback instead of throwing.
  return if (has(name).not() || isNull(name)) fallback else getString(name)
}
