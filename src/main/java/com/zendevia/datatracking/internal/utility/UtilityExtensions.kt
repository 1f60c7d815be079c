/*
 * Maps player layout states to tracking names and hashes strings to lowercase SHA-256 hex.
 */
package com.zendevia.datatracking.internal.utility

import com.zendevia.player.player.layout.VideoPlayerLayoutState
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import kotlin.text.Charsets

internal fun VideoPlayerLayoutState.toStateName(): String? {
    return when(this) {
        // Auto-play has no tracking name, so callers get null for it.
        VideoPlayerLayoutState.AUTO_PLAY -> null
        VideoPlayerLayoutState.MINIMIZED -> "minimized"
        VideoPlayerLayoutState.DEFAULT -> "default"
        VideoPlayerLayoutState.FULL_SCREEN -> "fullscreen"
    }
}

internal fun String.toSha256Hex(): String {
    try {
        val md = MessageDigest.getInstance("SHA-256")
        val hash = md.digest(this.toByteArray(Charsets.UTF_8))
        var hex = ""
        for (b in hash) {
            // Each byte, negative ones included, prints as exactly two lowercase hex digits, so
            // the 32-byte digest yields 64 characters.
            hex += "%02x".format(b)
        }
        return hex
    } catch (e: NoSuchAlgorithmException) {
        throw RuntimeException(e)
    }
}
