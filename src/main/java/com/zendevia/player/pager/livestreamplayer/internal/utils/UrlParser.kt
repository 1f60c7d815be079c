package com.zendevia.player.pager.livestreamplayer.internal.utils

import android.util.Patterns

/** Finds the web addresses in a text: each with its start (inclusive) and end (exclusive) position. */
internal class UrlParser(private val text: CharSequence) {

    data class UrlPosition(val url: String, val startIndex: Int, val endIndex: Int)

    val allUrlsTextPositions: List<UrlPosition>
        get() {
            val matcher = Patterns.WEB_URL.matcher(text)
            val positions = mutableListOf<UrlPosition>()
            while (matcher.find()) {
                val url = matcher.group()
                val full = if (url.startsWith("http://", true) || url.startsWith("https://", true)) url else "https://$url"
                positions.add(UrlPosition(full, matcher.start(), matcher.end()))
            }
            return positions
        }
}
