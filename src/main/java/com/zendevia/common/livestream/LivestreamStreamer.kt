package com.zendevia.common.livestream

/** A host streaming in a multi-host livestream: its engine [uid] and the [username] shown on its tile. */
data class LivestreamStreamer(val uid: Int, val username: String)
