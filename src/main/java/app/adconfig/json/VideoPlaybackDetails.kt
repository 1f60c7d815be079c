/*
 * Carries a video's playback details as eighteen nullable properties, some of them private, each
 * defaulting to null.
 */
package app.adconfig.json

/**
 * Because every default is null, callers can set any subset by name. The generated equals,
 * hashCode and copy still cover the private properties.
 */
data class VideoPlaybackDetails(
    val badge: String? = null,
    val caption: String? = null,
    private val channelId: String? = null,
    val duration: Double? = null,
    private val feedType: Double? = null,
    val hasCta: Boolean? = null,
    private val hashtags: List<String>? = null,
    val id: String? = null,
    private val isAd: String? = null,
    val playerHeight: Int? = null,
    val playerWidth: Int? = null,
    private val playlistId: String? = null,
    val progress: Double? = null,
    val actionUrl: String? = null,
    private val label: String? = null,
    val feedId: String? = null,
    private val videoType: String? = null,
    private val liveStreamStatus: String? = null
) {
    /**
     * Lists every property in declaration order, private ones included, under a fixed label rather
     * than the class name.
     */
    override fun toString(): String =
        "FWVideoPlaybackDetails(badge=$badge, caption=$caption, channelId=$channelId, duration=$duration" +
            ", feedType=$feedType, hasCta=$hasCta, hashtags=$hashtags, id=$id, isAd=$isAd" +
            ", playerHeight=$playerHeight, playerWidth=$playerWidth, playlistId=$playlistId, progress=$progress" +
            ", actionUrl=$actionUrl, label=$label, feedId=$feedId, videoType=$videoType, liveStreamStatus=$liveStreamStatus" +
            ")"
}
