/*
 * Holds a live stream event's identifiers, status and playback details. Its toString prints all
 * five properties, private ones included, under a fixed label.
 */
package app.adconfig.json

data class LiveStreamEvent(
    val id: String?,
    val feedId: String?,
    private val videoType: String?,
    private val liveStreamStatus: String?,
    private val playbackDetails: VideoPlaybackDetails?
) {
    override fun toString(): String =
        "FWLiveStreamEventDetailsModel(id=$id, feedId=$feedId, videoType=$videoType, liveStreamStatus=" +
            "$liveStreamStatus, playbackDetails=$playbackDetails)"
}
