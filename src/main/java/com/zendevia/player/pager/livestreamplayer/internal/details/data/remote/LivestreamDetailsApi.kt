/*
 * Fetches a livestream's details over HTTP and turns the reply into a LivestreamDetailsApiResult.
 * getDetails builds a relative GET request from the id, runs it through the injected HttpClient,
 * and parses a successful body with Gson. Transport errors and malformed JSON both come back as
 * Failed rather than being thrown.
 */
package com.zendevia.player.pager.livestreamplayer.internal.details.data.remote

import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.zendevia.network.http.HttpClient
import com.zendevia.network.http.HttpRequest
import com.zendevia.network.http.RequestState
import com.zendevia.player.pager.livestreamplayer.internal.details.data.remote.model.LivestreamDetailsRemoteModel

internal class LivestreamDetailsApi(
    private val httpClient: HttpClient,
    private val gson: Gson
) {
    suspend fun getDetails(livestreamId: String): LivestreamDetailsApiResult {
        val url = buildEndpoint(livestreamId)
        val request = HttpRequest.Builder(url)
            .method(HttpRequest.Method.GET)
            .build()
        return when (val requestState = httpClient.execute(request = request)) {
            is RequestState.Error -> LivestreamDetailsApiResult.Failed(requestState.e)
            is RequestState.Success -> try {
                LivestreamDetailsApiResult.Success(
                    gson.fromJson(requestState.value, LivestreamDetailsRemoteModel::class.java)
                )
            } catch (e: JsonSyntaxException) {
                // Only JsonSyntaxException is caught here, so a malformed body becomes a Failed
                // result carrying that exception.
                LivestreamDetailsApiResult.Failed(e)
            }
        }
    }

    companion object {
        /**
         * For the id "42" this yields "/api/live_streams/42/detail"; the id is inserted as given,
         * without escaping.
         */
        private fun buildEndpoint(livestreamId: String): String =
            "/api/live_streams/$livestreamId/detail"
    }
}
