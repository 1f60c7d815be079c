/*
 * Fetches the recorded actions of a livestream replay over HTTP and wraps the outcome in a result
 * type. getActions builds a GET request with a since query parameter and runs it through the
 * injected client. On success it parses the body as JSON and hands it to
 * LivestreamReplayActionsDeserializer; on error it returns Failed carrying the client's exception.
 */
package com.zendevia.player.pager.livestreamplayer.internal.replay.data.actions

import com.zendevia.network.http.HttpClient
import com.zendevia.network.http.HttpRequest
import com.zendevia.network.http.RequestState
import org.json.JSONObject

internal class LivestreamReplayActionsApi(
    private val httpClient: HttpClient,
) {
    suspend fun getActions(livestreamId: String, since: Double = 0.0): LivestreamReplayActionsApiResult {
        val query = mutableMapOf<String, String>()
        // since is sent as Double.toString, so the default 0.0 goes out as "0.0" and 12.5 as
        // "12.5".
        query[SINCE_KEY] = since.toString()
        val request = HttpRequest.Builder(
            buildEndpoint(livestreamId)
        ).method(
            HttpRequest.Method.GET
        ).queryParameters(
            query
        ).build()
        return when (val response = httpClient.execute(request)) {
            is RequestState.Error -> LivestreamReplayActionsApiResult.Failed(response.e)
            is RequestState.Success -> {
                val responseJSON = JSONObject(response.value)
                val result = LivestreamReplayActionsDeserializer.deserialize(responseJSON)
                LivestreamReplayActionsApiResult.Success(result)
            }
        }
    }

    companion object {
        private const val SINCE_KEY = "since"

        private fun buildEndpoint(livestreamId: String): String {
            return "/api/live_streams/$livestreamId/actions"
        }
    }
}
