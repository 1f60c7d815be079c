package video.player

import com.brentvatne.exoplayer.ReactExoplayerViewManager
import logging.BridgeLogger

/**
 * Registry of the active [ReactExoplayerViewManager] instances, kept as a single shared instance.
 *
 * It also implements [PlayerListener] and forwards every player notification it receives to the
 * listeners it holds.
 */
class PlayerRegistry : PlayerListener {

    /**
     * Volatile read plus a second check under the lock means racing first callers share one
     * instance and later callers skip the lock.
     */
    companion object {
        // Created lazily, guarded by double-checked locking in `get()`.
        @Volatile
        private var instance: PlayerRegistry? = null

        fun get(): PlayerRegistry {
            val current = instance
            if (current != null) return current

            return synchronized(this) {
                val current2 = instance
                if (current2 != null) current2
                else PlayerRegistry().also { instance = it }
            }
        }
    }

    private var reactVideoViewManagerArrayList: ArrayList<ReactExoplayerViewManager> = ArrayList()

    private var listeners =
        ArrayList<PlayerListener>()

    override fun onPlayerAdded(id: String, player: Any) {
        listeners.forEach { listener ->
            listener.onPlayerAdded(id, player)
        }
    }

    override fun onPlayerRemoved(id: String, player: Any) {
        listeners.forEach { listener ->
            listener.onPlayerRemoved(id, player)
        }
    }

    fun addViewManager(newInstance: ReactExoplayerViewManager) {
        // Warns once three managers are already held, but the new one is still added.
        if (reactVideoViewManagerArrayList.size > 2) {
            BridgeLogger.log("ReactNativeVideoManager", "multiple Video displayed ?")
        }
        reactVideoViewManagerArrayList.add(newInstance)
    }

    /**
     * Removes the first equal entry; removing an unknown manager does nothing.
     */
    fun removeViewManager(newInstance: ReactExoplayerViewManager) {
        reactVideoViewManagerArrayList.remove(newInstance)
    }
}
