/*
 * Describes one video in a feed: its feed, position and id, length, source, title, playlist and
 * channel names, video type, live-stream status and free-form dynamic parameters. Every field is
 * nullable and must be passed explicitly. Equality and hashing compare all twelve fields by value.
 */
package app.adconfig.json

class VideoFeedItemDetailsModel(
    val feedId: String?,
    val index: Integer?,
    val id: String?,
    val duration: Integer?,
    val source: String?,
    val title: String?,
    val playlistGroup: String?,
    val playlist: String?,
    val channel: String?,
    val videoType: String?,
    val liveStreamStatus: String?,
    val dynamicContentParameters: Map<*, *>?
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is VideoFeedItemDetailsModel) return false

        if (feedId != other.feedId) return false
        if (index != other.index) return false
        if (id != other.id) return false
        if (duration != other.duration) return false
        if (source != other.source) return false
        if (title != other.title) return false
        if (playlistGroup != other.playlistGroup) return false
        if (playlist != other.playlist) return false
        if (channel != other.channel) return false
        if (videoType != other.videoType) return false
        if (liveStreamStatus != other.liveStreamStatus) return false
        // Map equality compares entries regardless of insertion order; keys and values are
        // star-typed, so each relies on its own equals.
        if (dynamicContentParameters != other.dynamicContentParameters) return false

        return true
    }

    override fun hashCode(): Int {
        var result = feedId?.hashCode() ?: 0
        result = 31 * result + (index?.hashCode() ?: 0)
        result = 31 * result + (id?.hashCode() ?: 0)
        result = 31 * result + (duration?.hashCode() ?: 0)
        result = 31 * result + (source?.hashCode() ?: 0)
        result = 31 * result + (title?.hashCode() ?: 0)
        result = 31 * result + (playlistGroup?.hashCode() ?: 0)
        result = 31 * result + (playlist?.hashCode() ?: 0)
        result = 31 * result + (channel?.hashCode() ?: 0)
        result = 31 * result + (videoType?.hashCode() ?: 0)
        result = 31 * result + (liveStreamStatus?.hashCode() ?: 0)
        // A map's hashCode is the sum of its entry hashes, so it does not depend on iteration
        // order, which matches the equals check above.
        result = 31 * result + (dynamicContentParameters?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "FWVideoFeedItemDetailsModel(feedId=$feedId, index=$index, id=$id, duration=$duration, source=$source, title=$title, playlistGroup=$playlistGroup, playlist=$playlist, channel=$channel, videoType=$videoType, liveStreamStatus=$liveStreamStatus, dynamicContentParameters=$dynamicContentParameters)"
    }
}
