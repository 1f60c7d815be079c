package video.player

/** Told when a video view creates or releases its player. */
interface PlayerListener {
    fun onPlayerAdded(id: String, player: Any)

    fun onPlayerRemoved(id: String, player: Any)
}
