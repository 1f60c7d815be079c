/*
 * Wires the data-tracking service into the dependency-injection container through two module
 * blocks. The first registers the service-wide pieces: the event sender and its level filter, the
 * general and purchase enrichers, the purchase tracker, remote config fetching, and the commerce
 * repositories for engagement events and traffic sources. The second registers the pieces for one
 * scope: the config repository, the enricher list, the event filters and the event tracker. The
 * scoped enricher list reads GeneralEnricher and PurchaseEnricher straight from GlobalDiScope, so
 * those bindings must exist in the global scope before that list is built.
 */
package com.zendevia.datatracking

import com.zendevia.core.vastparser.XmlVastParser
import com.zendevia.datatracking.commerce.LastEngagementEventRepository
import com.zendevia.datatracking.commerce.trafficsource.TrafficSourceRepository
import com.zendevia.datatracking.internal.commerce.CachedCommerceTrackingConfigProvider
import com.zendevia.datatracking.internal.commerce.CommerceConfigProvider
import com.zendevia.datatracking.internal.commerce.engagement.EngagementEventFilter
import com.zendevia.datatracking.internal.commerce.engagement.LastEngagementEventRepositoryImpl
import com.zendevia.datatracking.internal.commerce.trafficsource.TrafficSourceRepositoryImpl
import com.zendevia.datatracking.internal.commerce.trafficsource.TrafficSourceStore
import com.zendevia.datatracking.internal.commerce.trafficsource.TrafficSourceTimestamps
import com.zendevia.datatracking.internal.config.local.LocalConfigStore
import com.zendevia.datatracking.internal.config.remote.RemoteConfigFetcher
import com.zendevia.datatracking.internal.config.repo.ConfigRepository
import com.zendevia.datatracking.internal.enricher.Enricher
import com.zendevia.datatracking.internal.enricher.general.DeviceInfoEnricher
import com.zendevia.datatracking.internal.enricher.general.GeneralEnricher
import com.zendevia.datatracking.internal.enricher.general.ProductInfoEnricher
import com.zendevia.datatracking.internal.enricher.general.SessionEnricher
import com.zendevia.datatracking.internal.enricher.purchase.PurchaseEnricher
import com.zendevia.datatracking.internal.filters.DefaultEventFilter
import com.zendevia.datatracking.internal.filters.EventFilter
import com.zendevia.datatracking.internal.filters.EventFilterStoreAdapter
import com.zendevia.datatracking.internal.log.EventLogger
import com.zendevia.datatracking.internal.purchase.PurchaseTrackerImpl
import com.zendevia.datatracking.internal.sender.EventSender
import com.zendevia.datatracking.internal.sender.SenderLevelFilter
import com.zendevia.datatracking.internal.tracker.DefaultEventTracker
import com.zendevia.di.GlobalDiScope
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.module.DiModule

/**
 * Service-wide bindings, which the scoped module below resolves by type (TimeHelper, EventSender,
 * RemoteConfigFetcher, the commerce repositories and others).
 */
val dataTrackingServiceModule: DiModule.() -> Unit = {
    singleProvide { com.zendevia.utility.TimeHelper() }
    singleProvide<EventLogger> { EventLogger() }
    singleProvide<SenderLevelFilter> {
        // The tracking level comes from a binding registered under the exact string
        // "TRACKING_LEVEL_QUALIFIER"; a mismatch in that string means the lookup cannot find it.
        SenderLevelFilter(
            environmentStateProvider = provide(
                qualifier = "TRACKING_LEVEL_QUALIFIER"
            ),
            environmentSettings = provide(),
            filterMatcher = provide()
        )
    }
    singleProvide<EventSender> {
        // The EventSender depends on the logger and authenticator from the same container. Its
        // trackingFilter is filled by type, which is where the SenderLevelFilter above can be
        // supplied.
        EventSender(
            httpClient = provide(),
            logger = provide(),
            authenticator = provide(),
            trackingFilter = provide()
        )
    }
    singleProvide<GeneralEnricher> {
        // Client and device ids are told apart only by their qualifier strings, which must match
        // the keys used when those values are registered.
        GeneralEnricher(
            clientId = provide(
                qualifier = "CLIENT_ID_QUALIFIER"
            ),
            deviceId = provide(
                qualifier = "DEVICE_ID_QUALIFIER"
            ),
            environmentInfoProvider = provide(),
            productInfoProvider = provide(),
            sessionManager = provide(),
            timeHelper = provide(),
            authenticator = provide()
        )
    }
    singleProvide<PurchaseEnricher> {
        // This PurchaseEnricher depends on bindings registered further down in this block: the
        // engagement repository, the commerce config provider and the traffic source repository.
        PurchaseEnricher(
            lastEngagementEventRepository = provide(),
            commerceTrackingConfigProvider = provide(),
            timeHelper = provide(),
            trafficSourceRepository = provide()
        )
    }
    singleProvide<PurchaseTracker> {
        // Purchases go through their own path: both enrichers feed the same EventSender that the
        // scoped EventTracker uses.
        PurchaseTrackerImpl(
            eventSender = provide(),
            generalEnricher = provide(),
            purchaseEnricher = provide()
        )
    }
    factoryProvide<RemoteConfigFetcher> {
        // This is one of the few factoryProvide bindings in this block; ConfigRepository in the
        // scoped module asks for it by type.
        RemoteConfigFetcher(
            authenticator = provide(),
            httpClient = provide(),
            eventLogger = provide()
        )
    }
    singleProvide<XmlVastParser> { XmlVastParser.newInstance() }
    singleProvide<CommerceConfigProvider> {
        // Bound under the CommerceConfigProvider type, so both PurchaseEnricher and
        // TrafficSourceRepositoryImpl receive this cached implementation.
        CachedCommerceTrackingConfigProvider(
            environmentSettingsRepository = provide()
        )
    }
    singleProvide<LastEngagementEventRepository> {
        LastEngagementEventRepositoryImpl(keyValueStorage = provide())
    }
    singleProvide<TrafficSourceTimestamps> {
        TrafficSourceTimestamps(
            timeHelper = provide()
        )
    }
    singleProvide<TrafficSourceStore> {
        TrafficSourceStore(
            keyValueStorage = provide(),
            gson = provide(),
            eventLogger = provide()
        )
    }
    singleProvide<EngagementEventFilter> {
        EngagementEventFilter(filterMatcher = provide())
    }
    singleProvide<TrafficSourceRepository> {
        // Combines the stored traffic source, its timestamps, the commerce config and the filter
        // matcher to decide what traffic source applies.
        TrafficSourceRepositoryImpl(
            commerceTrackingConfigProvider = provide(),
            trafficSourceStore = provide(),
            timeHelper = provide(),
            filterMatcher = provide(),
            trafficSourceTimestamps = provide(),
            eventLogger = provide()
        )
    }
}

/**
 * Bindings for one scope. Embed instance, presentation and feed resource values are expected to be
 * available here.
 */
val dataTrackingServiceScopedModule: DiModule.() -> Unit = {
    singleProvide<FeedResourceInfoProvider> {
        // The feed resource is optional. It is requested with provideOrNull here and in the
        // consumers below.
        FeedResourceInfoProvider(feedResource = provideOrNull())
    }
    factoryProvide<LocalConfigStore> { LocalConfigStore() }
    factoryProvide<EventTrackingRepository> {
        // Bound as EventTrackingRepository, which is what DefaultEventTracker requests as its
        // eventTrackingRepository.
        ConfigRepository(
            remoteConfigFetcher = provide(),
            xmlVastParser = provide(),
            productInfoProvider = provide(),
            environmentInfoProvider = provide(),
            embedInstanceId = provide(qualifier = "embedInstanceId"),
            feedResourceInfoProvider = provideOrNull(),
            clientId = provide(qualifier = "CLIENT_ID_QUALIFIER"),
            presentation = provide(),
            sessionManager = provide(),
            localConfigStore = provide(),
            deviceId = provide(qualifier = "DEVICE_ID_QUALIFIER")
        )
    }
    singleProvide<PurchaseEnricher> {
        // This scope also has its own PurchaseEnricher binding. The enricher list below does not
        // use it and takes the global instance instead.
        PurchaseEnricher(
            lastEngagementEventRepository = provide(),
            commerceTrackingConfigProvider = provide(),
            timeHelper = provide(),
            trafficSourceRepository = provide()
        )
    }
    factoryProvide<List<Enricher>> {
        // Whether a checksum is required comes from the "CHECKSUM_REQUIRED_QUALIFIER" binding.
        val deviceInfoEnricher = DeviceInfoEnricher(
            checksumRequired = provide(qualifier = "CHECKSUM_REQUIRED_QUALIFIER")
        )
        val sessionEnricher = SessionEnricher(
            feedResourceInfoProvider = provideOrNull(),
            presentation = provide(),
            embedInstanceId = provide(qualifier = "embedInstanceId"),
            livestreamDataProxy = provideOrNull(),
        )
        // These enrichers are resolved from the global scope, not from this module
        val generalEnricher = checkNotNull(
            GlobalDiScope.provide(createKey("", GeneralEnricher::class.java), ParametersHolder())
        ) { "No value found for type " + GeneralEnricher::class.java }
        // If GlobalDiScope returns null, checkNotNull throws IllegalStateException, and its
        // message names the missing class.
        val purchaseEnricher = checkNotNull(
            GlobalDiScope.provide(createKey("", PurchaseEnricher::class.java), ParametersHolder())
        ) { "No value found for type " + PurchaseEnricher::class.java }
        // The order of this list is the order in which the enrichers are passed to
        // DefaultEventTracker. Session, general, device, purchase and product-info enrichers are
        // built in that sequence.
        listOf(
            sessionEnricher,
            generalEnricher,
            deviceInfoEnricher,
            purchaseEnricher,
            ProductInfoEnricher(
                clientId = provide(qualifier = "CLIENT_ID_QUALIFIER"),
                feedResourceInfoProvider = provideOrNull(),
                embedInstanceId = provide(qualifier = "embedInstanceId"),
                environmentInfoProvider = provide(),
                productInfoProvider = provide(),
            ),
        )
    }
    singleProvide<List<EventFilter>>(qualifier = "EVENT_FILTER_QUALIFIER") {
        // The qualifier keeps this list apart from the unqualified List<Enricher> binding.
        // DefaultEventTracker must request it with the same string.
        listOf(
            DefaultEventFilter(),
            EventFilterStoreAdapter(eventFilterDataStore = provide())
        )
    }
    singleProvide<EventTracker> {
        // Joins the pieces: config repository, enricher list, sender, qualified filters,
        // engagement repository and filter, commerce settings and time. The feed resource stays
        // optional here too.
        DefaultEventTracker(
            eventTrackingRepository = provide(),
            enrichers = provide(),
            eventSender = provide(),
            filters = provide(qualifier = "EVENT_FILTER_QUALIFIER"),
            lastEngagementEventRepository = provide(),
            engagementEventFilter = provide(),
            commerceSettingsRepository = provide(),
            timeHelper = provide(),
            feedResourceInfoProvider = provideOrNull()
        )
    }
}
