/*
 * Fetches one page of private chat history for a livestream. The query sends the until cursor, a
 * guest id and a fixed private_message_format of non_mobile. Request errors map to Failed. A
 * successful body is parsed as JSON and passed to LivestreamHistoryPrivateMessagesDeserializer,
 * and the resulting ChatMessages is wrapped in Success.
 */
package com.zendevia.player.pager.livestreamplayer.internal.widget.chat.data.messages

import com.zendevia.network.http.HttpClient
import com.zendevia.network.http.HttpRequest
import com.zendevia.network.http.RequestState
import org.json.JSONObject

internal class LivestreamHistoryPrivateMessagesApi(private val httpClient: HttpClient) {

    suspend fun getMessages(livestreamId: String, until: Double = 0.0, guestId: String = ""): LivestreamHistoryPrivateMessagesApiResult {
        // mapOf keeps insertion order, so the parameters go out as until, guest_id, then
        // private_message_format. until is formatted with Double.toString, giving "0.0" by
        // default.
        val queryParameters = mapOf(
            UNTIL_KEY to until.toString(),
            GUEST_ID to guestId,
            PRIVATE_MESSAGE_FORMAT to "non_mobile",
        )
        val request = HttpRequest.Builder(buildEndpoint(livestreamId)).method(HttpRequest.Method.GET)
            .queryParameters(queryParameters).build()

        return when (val state = httpClient.execute(request)) {
            is RequestState.Error -> LivestreamHistoryPrivateMessagesApiResult.Failed(state.e)
            is RequestState.Success -> {
                val responseJson = JSONObject(state.value)
                val livestream = LivestreamHistoryPrivateMessagesDeserializer.deserialize(responseJson = responseJson)
                LivestreamHistoryPrivateMessagesApiResult.Success(livestream)
            }
        }
    }

    companion object {
        private fun buildEndpoint(livestreamId: String) = "/api/live_streams/$livestreamId/private_messages"
        private const val UNTIL_KEY = "until"
        private const val GUEST_ID = "guest_id"
        private const val PRIVATE_MESSAGE_FORMAT = "private_message_format"
    }
}
