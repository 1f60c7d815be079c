/*
 * Builds an AnalyticsEventsMapper from three bindings looked up in the given DiModule on each
 * invocation: the unqualified FeedResourceInfoProvider and AutoPlayStatusObservable, and the
 * String qualified as "embedInstanceId".
 */
package com.zendevia.player.pager

import com.zendevia.datatracking.FeedResourceInfoProvider
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.module.DiModule
import com.zendevia.player.common.analytics.AnalyticsEventsMapper
import com.zendevia.player.common.autoplay.AutoPlayStatusObservable

internal class AnalyticsEventsMapperProvider(private val module: DiModule) : (ParametersHolder) -> AnalyticsEventsMapper {

    /**
     * The incoming parameters are not forwarded; each lookup gets a fresh, empty ParametersHolder
     * instead.
     */
    override fun invoke(parameters: ParametersHolder): AnalyticsEventsMapper = AnalyticsEventsMapper(
        feedResourceInfoProvider = module.provide<FeedResourceInfoProvider>(
            createKey("", FeedResourceInfoProvider::class.java),
            ParametersHolder()
        ),
        embedInstanceId = module.provide<String>(createKey("embedInstanceId", String::class.java), ParametersHolder()),
        autoPlayStatus = module.provide<AutoPlayStatusObservable>(
            createKey("", AutoPlayStatusObservable::class.java),
            ParametersHolder()
        ),
    )
}
