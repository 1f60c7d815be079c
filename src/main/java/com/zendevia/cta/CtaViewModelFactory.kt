/*
 * Supplies CtaViewModel to the AndroidX ViewModelProvider by resolving all seven constructor
 * arguments from the DI module, each with an empty ParametersHolder. Arguments are passed by
 * position, so the qualified bindings land as follows: the click-handling Boolean becomes
 * shouldOpenCtaUrl, embedInstanceId becomes videoInfoSource and playId becomes trackingId.
 */
package com.zendevia.cta

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.zendevia.analyticsevents.HostAppAnalyticsReporter
import com.zendevia.cta.internal.CtaViewModel
import com.zendevia.datatracking.EventTracker
import com.zendevia.datatracking.FeedResourceInfoProvider
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.module.DiModule
import com.zendevia.feed.FeedRepository

internal class CtaViewModelFactory(
    private val paramsHolder: ParametersHolder, private val module: DiModule
) : ViewModelProvider.Factory {
    /**
     * Neither modelClass nor paramsHolder is consulted; each call constructs a new CtaViewModel
     * and casts it to T unchecked.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        @Suppress("UNCHECKED_CAST")
        return CtaViewModel(
            module.provide(createKey("", FeedRepository::class.java), ParametersHolder()),
            module.provide(createKey("", EventTracker::class.java), ParametersHolder()),
            module.provide(createKey("SDK_HANDLE_CTA_BUTTON_CLICK_QUALIFIER", Boolean::class.javaObjectType), ParametersHolder()),
            module.provide(createKey("", HostAppAnalyticsReporter::class.java), ParametersHolder()),
            module.provide(createKey("", FeedResourceInfoProvider::class.java), ParametersHolder()),
            module.provide(createKey("embedInstanceId", String::class.java), ParametersHolder()),
            module.provide(createKey("playId", String::class.java), ParametersHolder())
        ) as T
    }
}
