/*
 * Builds the token requests. Both kinds share one JSON body of client id, platform and OS version,
 * to which the grant or refresh fields are added. Each is POSTed without cache, and the answer is
 * turned into Credentials with absolute expiry times. Any failure, whether transport or an
 * unreadable answer, is logged and gives null, leaving AuthRepository to decide what to do next.
 */
package com.zendevia.authentication.internal.repo.remote

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.zendevia.authentication.AuthenticatorConfigProvider
import com.zendevia.authentication.internal.log.AuthLogger
import com.zendevia.authentication.internal.repo.Credentials
import com.zendevia.network.http.HttpClient
import com.zendevia.network.http.HttpRequest
import com.zendevia.network.http.RequestState
import com.zendevia.useragent.UserAgentInfoHelper
import com.zendevia.utility.EnvironmentInfoProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * POST /oauth/token (JSON). A grant names the client, the guest (install) and the host's user; a
 * refresh sends the refresh token. The answer: access_token, refresh_token, session_id and the
 * lifetimes expires_in / refresh_expires_in (seconds).
 */
internal class RemoteAuthDataSource(
    private val userAgentInfoHelper: UserAgentInfoHelper,
    private val httpClient: HttpClient,
    private val logger: AuthLogger,
    private val gson: Gson,
    private val authenticatorConfigProvider: AuthenticatorConfigProvider,
) {
    /**
     * A guest grant names this install and the host's user.
     */
    suspend fun grant(environment: EnvironmentInfoProvider): Credentials? = request(environment) {
        addProperty("grant_type", "guest")
        addProperty("guest_id", authenticatorConfigProvider.guestId)
        addProperty("user_id", authenticatorConfigProvider.userId)
    }

    /**
     * Sends only the stored refresh token beyond the common fields.
     */
    suspend fun refresh(refreshToken: String, environment: EnvironmentInfoProvider): Credentials? = request(environment) {
        addProperty("grant_type", "refresh_token")
        addProperty("refresh_token", refreshToken)
    }

    /**
     * The common fields are set before fill runs, so a caller's property of the same name would
     * replace them.
     */
    private suspend fun request(environment: EnvironmentInfoProvider, fill: JsonObject.() -> Unit): Credentials? =
        withContext(Dispatchers.IO) {
            val body = JsonObject().apply {
                addProperty("client_id", authenticatorConfigProvider.clientId)
                addProperty("platform", environment.platform)
                addProperty("os_version", environment.osVersion)
                fill()
            }
            val request = HttpRequest.Builder("/oauth/token")
                .method(HttpRequest.Method.POST)
                .headers(mapOf("Content-Type" to "application/json", "User-Agent" to userAgentInfoHelper.userAgentInfo))
                .body(body.toString())
                .useCache(false)
                .build()
            when (val state = httpClient.execute(request)) {
                is RequestState.Success -> runCatching {
                    val answer = gson.fromJson(state.value, JsonObject::class.java)
                    // Lifetimes in seconds become epoch-millis deadlines from the moment the
                    // answer is read, e.g. expires_in 3600 at now 1,000,000 gives 4,600,000.
                    val now = System.currentTimeMillis()
                    Credentials(
                        accessToken = answer.get("access_token").asString,
                        refreshToken = answer.get("refresh_token").asString,
                        sessionId = answer.get("session_id").asString,
                        accessExpiresAt = now + answer.get("expires_in").asLong * 1000,
                        refreshExpiresAt = now + answer.get("refresh_expires_in").asLong * 1000,
                    )
                }.onFailure { logger.e("Token answer unreadable: ${state.value}", exception = it) }.getOrNull()
                is RequestState.Error -> {
                    logger.w("Token request failed: ${state.message}", exception = state.e)
                    null
                }
            }
        }
}
