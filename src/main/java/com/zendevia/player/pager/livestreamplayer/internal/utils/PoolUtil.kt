package com.zendevia.player.pager.livestreamplayer.internal.utils

import g0.g_2
import java.util.LinkedList

internal class PoolUtil private constructor(){
  @JvmField
  var pool: g_2<LinkedList<*>?> = g_2(200)

  companion object {
    val instance: PoolUtil by lazy { PoolUtil() }

    fun <T> acquireList(): LinkedList<T> {
      val pool: g_2<LinkedList<*>?> = instance.pool;
      // Falls back to a new list when the pool is empty.
      return pool.acquire() as? LinkedList<T> ?: LinkedList();
    }

    fun <T> releaseList(chunk: LinkedList<T>?) {
      if (chunk != null) {
        // Cleared first so reused lists always start empty.
        chunk.clear();
        instance.pool.release(chunk);
      }
    }
  }
}
