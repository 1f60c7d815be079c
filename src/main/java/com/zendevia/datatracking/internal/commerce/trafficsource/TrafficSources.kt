/*
 * Records which attribution parameters brought the user in. saveTrafficSources fetches the name
 * patterns from the commerce config, keeps the matching query parameters of the link, and stores
 * them with the current time through TrafficSourceStore. The store holds a single key, so each
 * save replaces the previous one. getTrafficSources loads that model and returns it only while
 * TrafficSourceTimestamps says its window has not yet passed.
 */
package com.zendevia.datatracking.internal.commerce.trafficsource

import android.net.Uri
import com.google.gson.Gson
import com.zendevia.common.AsteriskNotationFilterMatcher
import com.zendevia.datatracking.commerce.trafficsource.TrafficSourceModel
import com.zendevia.datatracking.commerce.trafficsource.TrafficSourceRepository
import com.zendevia.datatracking.internal.commerce.CommerceConfigProvider
import com.zendevia.datatracking.internal.log.EventLogger
import com.zendevia.storage.KeyValueStorage
import com.zendevia.utility.TimeHelper

/** Whether saved traffic sources are still inside their attribution window. */
internal class TrafficSourceTimestamps(private val timeHelper: TimeHelper) {
    /**
     * The L suffix makes the product a Long. For example, 24 hours is 86,400,000 ms. A model saved
     * exactly at the window's edge still counts as inside, and one saved 25 hours ago with a
     * 24-hour window does not.
     */
    fun isWithinWindow(savedAtMillis: Long, windowHours: Int): Boolean =
        timeHelper.getNowTimeMillis() - savedAtMillis <= windowHours * 3_600_000L
}

/** Keeps the traffic sources in the SDK's storage, as JSON. */
internal class TrafficSourceStore(
    private val keyValueStorage: KeyValueStorage,
    private val gson: Gson,
    private val eventLogger: EventLogger,
) {
    fun save(model: TrafficSourceModel) = keyValueStorage.setValue(KEY, gson.toJson(model))

    /**
     * The empty default means nothing has been saved, so load returns null. JSON that cannot be
     * parsed is logged and also gives null.
     */
    fun load(): TrafficSourceModel? = keyValueStorage.getString(KEY, "").takeIf { it.isNotEmpty() }?.let {
        runCatching { gson.fromJson(it, TrafficSourceModel::class.java) }.onFailure { e -> eventLogger.w("bad traffic sources", e) }.getOrNull()
    }

    private companion object {
        const val KEY = "traffic_sources"
    }
}

/**
 * Saves the query parameters of an opening link that the commerce config names as traffic sources
 * (patterns such as utm_*); a link without any keeps the sources saved before.
 */
internal class TrafficSourceRepositoryImpl(
    private val commerceTrackingConfigProvider: CommerceConfigProvider,
    private val trafficSourceStore: TrafficSourceStore,
    private val timeHelper: TimeHelper,
    private val filterMatcher: AsteriskNotationFilterMatcher,
    private val trafficSourceTimestamps: TrafficSourceTimestamps,
    private val eventLogger: EventLogger,
) : TrafficSourceRepository {
    override suspend fun saveTrafficSources(urlString: String) {
        val patterns = commerceTrackingConfigProvider.fetchCommerceTrackingConfig().trafficSourceParameters
        val uri = Uri.parse(urlString)
        // With no patterns configured, nothing is kept. For example, a query "?utm_source=a&id=1"
        // keeps only utm_source=a when only that name matches. A parameter without a value is
        // stored as an empty string.
        val parameters = uri.queryParameterNames.filter { patterns.isNotEmpty() && filterMatcher.matches(it, patterns) }
            .associateWith { uri.getQueryParameter(it).orEmpty() }
        // Returning here leaves the sources saved before untouched, rather than clearing them.
        if (parameters.isEmpty()) return
        trafficSourceStore.save(TrafficSourceModel(parameters, timeHelper.getNowTimeMillis()))
        eventLogger.d("traffic sources saved: ${parameters.keys}")
    }

    override suspend fun getTrafficSources(): TrafficSourceModel? {
        val model = trafficSourceStore.load() ?: return null
        val window = commerceTrackingConfigProvider.fetchCommerceTrackingConfig().trafficSourceAttributionWindowHours
        // The window is read from the config at each call, so a changed window also applies to
        // sources saved before the change.
        return model.takeIf { trafficSourceTimestamps.isWithinWindow(it.savedAtMillis, window) }
    }
}
