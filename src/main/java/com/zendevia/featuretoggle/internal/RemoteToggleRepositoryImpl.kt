/*
 * Fetches the current toggles for the configured app from the feature-flag endpoint, on the IO
 * dispatcher.
 */
package com.zendevia.featuretoggle.internal

import com.zendevia.featuretoggle.Toggle
import com.zendevia.network.http.HttpClient
import com.zendevia.network.http.HttpRequest
import com.zendevia.network.http.RequestState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

internal class RemoteToggleRepositoryImpl(
    private val httpClient: HttpClient,
    private val oauthAppUid: String
) : RemoteToggleRepository {

    // The response is a JSON object whose keys are toggle names mapped to their values.
    override suspend fun fetchToggles(): Set<Toggle> = withContext(Dispatchers.IO) {
        val request = HttpRequest.Builder("/api/feature_flags?oauth_app_uid=$oauthAppUid")
            .method(HttpRequest.Method.GET)
            .build()
        // A request error yields an empty set, which DefaultToggleHub.init treats as having no
        // remote toggles.
        when (val state = httpClient.execute(request)) {
            is RequestState.Success -> {
                val jsonObject = JSONObject(state.value)
                jsonObject
                    .keys()
                    .asSequence()
                    .map { key -> Toggle(key, jsonObject.optBoolean(key)) }
                    .toSet()
            }
            is RequestState.Error -> emptySet()
        }
    }
}
