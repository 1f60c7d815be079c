/*
 * Fetches a livestream replay's private messages with one GET request and turns the outcome into a
 * result value. getMessages builds the query parameters, sends the request through the injected
 * HttpClient, and on success parses the body as JSON and hands it to the deserializer. On error it
 * wraps the request's exception in Failed.
 */
package com.zendevia.player.pager.livestreamplayer.internal.replay.data.messages

import com.zendevia.network.http.HttpClient
import com.zendevia.network.http.HttpRequest
import com.zendevia.network.http.RequestState
import org.json.JSONObject

internal class LivestreamReplayPrivateMessagesApi(
    private val httpClient: HttpClient
) {
    suspend fun getMessages(
        livestreamId: String,
        since: Double = 0.0,
        guestId: String = ""
    ): LivestreamReplayPrivateMessagesApiResult {
        val params = mutableMapOf<String, String>().apply {
            // Double.toString sends the position in forms like "12.5", or "0.0" for the default.
            put(SINCE_KEY, since.toString())
            put(GUEST_ID, guestId)
            put(PRIVATE_MESSAGE_FORMAT, "non_mobile")
        }

        val dataRequest = HttpRequest
            .Builder(buildEndpoint(livestreamId))
            .method(HttpRequest.Method.GET)
            .queryParameters(params)
            .build()

        return when (val requestState = httpClient.execute(dataRequest)) {
            is RequestState.Success -> {
                // JSONObject throws if the body is not a JSON object, and nothing here catches
                // that, so it reaches the caller instead of becoming Failed.
                val messagesJson = JSONObject(requestState.value)
                val messages = LivestreamReplayPrivateMessagesDeserializer.deserialize(messagesJson)
                LivestreamReplayPrivateMessagesApiResult.Success(messages)
            }
            is RequestState.Error -> {
                LivestreamReplayPrivateMessagesApiResult.Failed(requestState.e)
            }
        }
    }

    companion object {
        private const val SINCE_KEY = "since"
        private const val PRIVATE_MESSAGE_FORMAT = "private_message_format"
        private const val GUEST_ID = "guest_id"

        private fun buildEndpoint(livestreamId: String) =
            "/api/live_streams/$livestreamId/private_messages"
    }
}
