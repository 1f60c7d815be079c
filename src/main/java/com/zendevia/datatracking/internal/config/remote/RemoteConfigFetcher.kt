/*
 * Downloads the raw VAST document that ConfigRepository parses. It refreshes the token to build
 * the request headers, runs the HTTP call under Dispatchers.IO, and returns the body. An error
 * state is logged with its message and turned into null, which ConfigRepository passes on as "no
 * config".
 */
package com.zendevia.datatracking.internal.config.remote

import com.zendevia.authentication.Authenticator
import com.zendevia.datatracking.internal.log.EventLogger
import com.zendevia.network.http.HttpClient
import com.zendevia.network.http.HttpRequest
import com.zendevia.network.http.RequestState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Fetches a tracking config document (VAST XML) with the SDK's token; null when it fails. */
internal class RemoteConfigFetcher(
    private val authenticator: Authenticator,
    private val httpClient: HttpClient,
    private val eventLogger: EventLogger,
) {
    suspend fun fetch(url: String): String? {
        val headers = authenticator.getRefreshedToken().buildHeadersWithoutAuthorization()
        // The request runs under Dispatchers.IO rather than on the caller's dispatcher.
        return when (val state = withContext(Dispatchers.IO) { httpClient.execute(HttpRequest.Builder("").fullUrl(url).headers(headers).build()) }) {
            is RequestState.Success -> state.value
            is RequestState.Error -> null.also { eventLogger.w("tracking config not fetched from $url: ${state.message}") }
        }
    }
}
