/*
 * Holds one live-stream chat message; any of its three fields may be null.
 */
package app.adconfig.json

data class FWLiveStreamMessageDetailsModel(
    val messageId: String?,
    val username: String?,
    val text: String?
)
