/*
 * Shares one lazily created pool of up to 200 LinkedLists so callers can reuse lists instead of
 * allocating new ones.
 */
package com.zendevia.player.pager.livestreamplayer.internal.utils

import androidx.core.util.Pools.SynchronizedPool
import java.util.LinkedList

internal class PoolUtil private constructor(){
  @JvmField
  var pool: SynchronizedPool<LinkedList<*>?> = SynchronizedPool(200)

  companion object {
    val instance: PoolUtil by lazy { PoolUtil() }

    fun <T> acquireList(): LinkedList<T> {
      val pool: SynchronizedPool<LinkedList<*>?> = instance.pool;
      // An empty pool yields a new list.
      return pool.acquire() as? LinkedList<T> ?: LinkedList();
    }

    fun <T> releaseList(chunk: LinkedList<T>?) {
      if (chunk != null) {
        // Cleared first so the next acquirer gets an empty list; a full pool rejects it.
        chunk.clear();
        instance.pool.release(chunk);
      }
    }
  }
}
