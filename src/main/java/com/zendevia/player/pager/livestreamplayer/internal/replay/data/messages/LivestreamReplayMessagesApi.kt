/*
 * Fetches a livestream's replay messages with a GET request that carries the since cursor as a
 * query parameter. On success it parses the body as JSON through
 * LivestreamReplayMessagesDeserializer, and on error it wraps the client's exception as Failed.
 */
package com.zendevia.player.pager.livestreamplayer.internal.replay.data.messages

import com.zendevia.network.http.HttpClient
import com.zendevia.network.http.HttpRequest
import com.zendevia.network.http.RequestState
import org.json.JSONObject

internal class LivestreamReplayMessagesApi(
    private val httpClient: HttpClient,
) {

    suspend fun getMessages(livestreamId: String, since: Double = 0.0): LivestreamReplayMessagesApiResult {
        val parameters = mutableMapOf<String, String>().apply {
            // Sent as Double.toString output, such as "0.0" or "12.5".
            put(SINCE_KEY, since.toString())
        }
        val httpRequest = HttpRequest.Builder(buildEndpoint(livestreamId))
            .method(HttpRequest.Method.GET)
            .queryParameters(parameters)
            .build()

        return when (val response = httpClient.execute(httpRequest)) {
            is RequestState.Success -> {
                // A malformed body makes JSONObject throw; that is not caught here, so it leaves
                // getMessages as an exception rather than Failed.
                val json = JSONObject(response.value)
                val messages = LivestreamReplayMessagesDeserializer.deserialize(json)
                LivestreamReplayMessagesApiResult.Success(messages)
            }
            is RequestState.Error -> LivestreamReplayMessagesApiResult.Failed(response.e)
        }
    }

    companion object {
        private const val SINCE_KEY = "since"

        private fun buildEndpoint(livestreamId: String): String {
            return "/api/live_streams/$livestreamId/messages"
        }
    }
}
