/*
 * Keeps an LRU cache of strings where each key costs 16 plus two units per character, so a
 * 10-character key costs 36.
 */
package app.telemetry

import android.util.LruCache

class EventCacheHolder {
    internal val cache = KeyLengthCache()

    internal class KeyLengthCache : LruCache<String, Boolean>(131_072) {
        override fun sizeOf(
            key: String,
            value: Boolean,
        ): Int {
            return 16 + 2 * key.length
        }
    }
}
