/*
 * Declares the environment config model, the result type that tells backend values from defaults,
 * the repository that fetches it, and a DI definition binding that repository as a single in each
 * module that applies it.
 */
package com.zendevia.environmentsettings

import com.google.gson.Gson
import com.zendevia.environmentsettings.internal.RemoteEnvironmentSettingsRepository
import com.zendevia.di.module.DiModule
import com.zendevia.network.http.HttpClient

/**
 * The attribution windows are in hours; PurchaseEnricher turns the engagement one into
 * milliseconds.
 */
data class CommerceTrackingConfig(
    val engagementTrackingAllowList: List<String>,
    val engagementTrackingBlockList: List<String>,
    val engagementAttributionWindowHours: Int,
    val trafficSourceAttributionWindowHours: Int,
    val trafficSourceParameters: List<String>,
)

/**
 * Asterisk-notation name patterns: ignoredEvents are dropped at every tracking level,
 * excludedEvents only at ESSENTIAL (see SenderLevelFilter).
 */
data class EventTrackingConfig(val excludedEvents: List<String>, val ignoredEvents: List<String>)

data class MultiStreamConfigLayout(val height: Double, val width: Double, val xAxis: Double, val yAxis: Double)

/**
 * Layouts are keyed by Int; the repository parses them from the JSON's string keys.
 */
data class MultiStreamConfig(val appId: String, val layouts: Map<Int, List<MultiStreamConfigLayout>>)

data class EnvironmentConfig(
    val commerceTrackingConfig: CommerceTrackingConfig,
    val eventTrackingConfig: EventTrackingConfig,
    val multiStreamConfig: MultiStreamConfig,
)

/** Remote: fetched from the backend. Default: the built-in defaults, when the fetch failed. */
sealed class EnvironmentSettingsResult(val environmentConfig: EnvironmentConfig) {
    class Remote(environmentConfig: EnvironmentConfig) : EnvironmentSettingsResult(environmentConfig)
    class Default(environmentConfig: EnvironmentConfig, val cause: Throwable) : EnvironmentSettingsResult(environmentConfig)
}

interface EnvironmentSettingsRepository {
    suspend fun fetch(): EnvironmentSettingsResult
}

val environmentSettingsModule: DiModule.() -> Unit = {
    singleProvide<EnvironmentSettingsRepository> {
        // The third argument is looked up by the "CLIENT_ID_QUALIFIER" qualifier and becomes the
        // oauth_app_uid query value.
        RemoteEnvironmentSettingsRepository(provide<HttpClient>(), provide<Gson>(), provide("CLIENT_ID_QUALIFIER"))
    }
}
