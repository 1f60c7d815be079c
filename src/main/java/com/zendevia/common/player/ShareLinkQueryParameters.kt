package com.zendevia.common.player

import android.net.Uri

data class ShareLinkQueryParameters(
    val videoID: String,
    val channel: String? = null,
    val playlistID: String? = null,
    val hashtag: String? = null,
    val baseURL: String? = null,
    val webShareURL: String? = null
) {
    enum class QueryName(val value: String) {
        Video("fw_video"),
        Channel("fw_channel"),
        Playlist("fw_playlist"),
        Hashtag("fw_hashtag")
    }

    /**
     * Builds share link url from base url.
     *
     * @param baseUrl base url.
     * @return share link url.
     */
    private fun buildUriFromBaseURL(baseUrl: String): String {
        val builder = Uri.parse(baseUrl).buildUpon()

        builder.appendQueryParameter(QueryName.Video.value, videoID)
        // channel is never null here because buildShareLink returns early when it is null.
        builder.appendQueryParameter(QueryName.Channel.value, channel)

        playlistID?.let {
            builder.appendQueryParameter(QueryName.Playlist.value, playlistID)
        }
        hashtag?.let {
            builder.appendQueryParameter(QueryName.Hashtag.value, it)
        }
        return builder.build().toString()
    }

    /**
     * Builds share link url from web share url.
     *
     * @return share link url.
     */
    private fun buildUriFromWebShareURL(): String? {
        return webShareURL?.let {
            // Only the host is kept; the scheme becomes https and the path and query are dropped.
            // With no host this returns null, so the fw.tv link is used.
            val authority = Uri.parse(it).host ?: return null
            val scheme = "https"
            return Uri.Builder().scheme(scheme).authority(authority).encodedQuery(buildQueryParams()).build().toString()
        }
    }

    /**
     * Builds default uri.
     *
     * @return share link url.
     */
    private fun buildDefaultUri(): String {
        val authority = "fw.tv"
        val scheme = "https"
        return Uri.Builder().scheme(scheme).authority(authority).encodedQuery(buildQueryParams()).build().toString()
    }

    /**
     * Builds URI query parameters from existing ones.
     *
     * @return String representation of URI query parameters
     */
    private fun buildQueryParams(): String {
        val videoEntry = QueryName.Video.value to videoID
        val channelEntry = QueryName.Channel.value to channel
        val playlistEntry = playlistID?.let { QueryName.Playlist.value to it }
        val hashtagEntry = hashtag?.let { QueryName.Hashtag.value to it }

        // Values are joined as given, without the encoding appendQueryParameter applies. For
        // example, videoID "a1" and channel "c" give fw_video=a1&fw_channel=c.
        return listOfNotNull(videoEntry, channelEntry, playlistEntry, hashtagEntry)
            .joinToString("&") { "${it.first}=${it.second}" }
    }

    /**
     * Order is baseURL, then the webShareURL host, then fw.tv. A missing channel or any exception
     * returns null.
     */
    fun buildShareLink(): String? {
        try {
            // Check if channel is available.
            if (channel == null) return null

            // Try to get share link url from the base url.
            var url: String? = baseURL?.let {
                buildUriFromBaseURL(it)
            }

            // If it's null try to get share link url from the web share url.
            url = url ?: buildUriFromWebShareURL()


            // If it's null try to get default share link url.
            return url ?: buildDefaultUri()
        } catch (e: Exception) {
            return null
        }
    }
}
