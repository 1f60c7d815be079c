/*
 * Builds a new VideoFinishedReporter on each call around the HostAppAnalyticsReporter that the DI
 * module resolves.
 */
package com.zendevia.sdk

import com.zendevia.analyticsevents.HostAppAnalyticsReporter
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.module.DiModule
import com.zendevia.player.common.analytics.VideoFinishedReporter

internal class VideoFinishedReporterFactory(private val module: DiModule) : (ParametersHolder) -> VideoFinishedReporter {
    override fun invoke(it: ParametersHolder): VideoFinishedReporter {
        // The reporter lookup receives a new ParametersHolder, so anything passed to this factory
        // is not forwarded to it.
        return VideoFinishedReporter(
            module.provide(createKey("", HostAppAnalyticsReporter::class.java), ParametersHolder())
        )
    }
}
