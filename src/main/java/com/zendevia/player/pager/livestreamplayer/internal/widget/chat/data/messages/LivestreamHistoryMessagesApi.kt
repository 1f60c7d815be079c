/*
 * Fetches one page of public chat history for a livestream with a GET request and turns the
 * response into ChatMessages. A request error becomes Failed. A successful body is parsed as a
 * JSON object and passed to LivestreamHistoryMessagesDeserializer, and its result is wrapped in
 * Success.
 */
package com.zendevia.player.pager.livestreamplayer.internal.widget.chat.data.messages

import com.zendevia.network.http.HttpClient
import com.zendevia.network.http.HttpRequest
import com.zendevia.network.http.RequestState
import org.json.JSONObject
import java.util.LinkedHashMap

internal class LivestreamHistoryMessagesApi(private val httpClient: HttpClient) {

    suspend fun getMessages(livestreamId: String, until: Double = 0.0): LivestreamHistoryMessagesApiResult {
        val queryParameters = LinkedHashMap<String, String>()
        // Double.toString formats the cursor, so the default 0.0 is sent as "0.0" and 12345678.0
        // as "1.2345678E7".
        queryParameters[UNTIL_KEY] = until.toString()
        val request = HttpRequest.Builder(buildEndpoint(livestreamId)).method(HttpRequest.Method.GET)
            .queryParameters(queryParameters).build()

        return when (val state = httpClient.execute(request)) {
            is RequestState.Error -> LivestreamHistoryMessagesApiResult.Failed(state.e)
            is RequestState.Success -> {
                // A body that is not a JSON object throws JSONException here instead of returning
                // Failed.
                val responseJson = JSONObject(state.value)
                val livestream = LivestreamHistoryMessagesDeserializer.deserialize(responseJson = responseJson)
                LivestreamHistoryMessagesApiResult.Success(livestream)
            }
        }
    }

    companion object {
        private fun buildEndpoint(livestreamId: String) = "/api/live_streams/$livestreamId/messages"
        private const val UNTIL_KEY = "until"
    }
}
