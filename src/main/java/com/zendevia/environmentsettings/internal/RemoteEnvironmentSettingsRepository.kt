/*
 * Fetches the environment settings on the IO dispatcher and falls back to built-in defaults. An
 * HTTP error, or a body that cannot be parsed, yields Default with its cause. A parsed body yields
 * Remote, with each missing section filled from defaults(). The private Remote and
 * RemoteMultiStream classes mirror the JSON, and toConfig merges them with the defaults.
 */
package com.zendevia.environmentsettings.internal

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.zendevia.environmentsettings.CommerceTrackingConfig
import com.zendevia.environmentsettings.EnvironmentConfig
import com.zendevia.environmentsettings.EnvironmentSettingsRepository
import com.zendevia.environmentsettings.EnvironmentSettingsResult
import com.zendevia.environmentsettings.EventTrackingConfig
import com.zendevia.environmentsettings.MultiStreamConfig
import com.zendevia.environmentsettings.MultiStreamConfigLayout
import com.zendevia.network.http.HttpClient
import com.zendevia.network.http.HttpRequest
import com.zendevia.network.http.RequestState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * GET /api/environment_settings?oauth_app_uid=: each part the answer lacks, and the whole when the
 * fetch fails, comes from [EnvironmentSettingsDefaults].
 */
internal class RemoteEnvironmentSettingsRepository(
    private val httpClient: HttpClient,
    private val gson: Gson,
    private val oauthAppUid: String,
) : EnvironmentSettingsRepository {

    override suspend fun fetch(): EnvironmentSettingsResult = withContext(Dispatchers.IO) {
        val request = HttpRequest.Builder("/api/environment_settings")
            .queryParameters(mapOf("oauth_app_uid" to oauthAppUid))
            .method(HttpRequest.Method.GET)
            .build()
        when (val state = httpClient.execute(request)) {
            is RequestState.Success -> try {
                // RuntimeException covers Gson parse failures and a layout key that toConfig
                // cannot turn into an Int.
                EnvironmentSettingsResult.Remote(gson.fromJson(state.value, Remote::class.java).toConfig())
            } catch (e: RuntimeException) {
                // Even on failure, callers get a complete config; only the type and cause tell
                // them it is not the backend's.
                EnvironmentSettingsResult.Default(defaults(), e)
            }
            is RequestState.Error -> EnvironmentSettingsResult.Default(defaults(), state.e)
        }
    }

    @Suppress("UNCHECKED_CAST")
    private fun defaults() = EnvironmentConfig(
        EnvironmentSettingsDefaults.defaultCommerceTracking,
        EnvironmentSettingsDefaults.defaultEventTracking,
        MultiStreamConfig("", EnvironmentSettingsDefaults.defaultLayouts as Map<Int, List<MultiStreamConfigLayout>>),
    )

    /**
     * Every section is nullable because Gson leaves a section absent from the JSON as null,
     * whatever the Kotlin type says.
     */
    private class Remote(
        @SerializedName("commerce_tracking") val commerce: CommerceTrackingConfig?,
        @SerializedName("event_tracking") val events: EventTrackingConfig?,
        @SerializedName("multi_stream") val multiStream: RemoteMultiStream?,
    )

    /**
     * JSON object keys are always strings, so layouts arrive keyed by String.
     */
    private class RemoteMultiStream(
        @SerializedName("app_id") val appId: String?,
        @SerializedName("layouts") val layouts: Map<String, List<MultiStreamConfigLayout>>?,
    )

    /**
     * Example: {"multi_stream":{"layouts":{"2":[...]}}} gives layouts keyed 2, no app id, and the
     * default commerce and event sections. A multi_stream with no layouts keeps its app_id but
     * takes the default layouts.
     */
    private fun Remote.toConfig(): EnvironmentConfig {
        val default = defaults()
        return EnvironmentConfig(
            commerce ?: default.commerceTrackingConfig,
            events ?: default.eventTrackingConfig,
            MultiStreamConfig(
                multiStream?.appId ?: "",
                multiStream?.layouts?.mapKeys { it.key.toInt() } ?: default.multiStreamConfig.layouts,
            ),
        )
    }
}
