/*
 * Builds a ViewImpressionsTracker the same way. It takes a visibility threshold and a duration
 * from the caller and looks up a timer from the module at call time.
 */
package com.zendevia.uikit.util.impressions

import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.module.DiModule

internal class ViewImpressionsTrackerFactory(private val module: DiModule) :
    (ParametersHolder) -> ViewImpressionsTracker {

    override fun invoke(parametersHolder: ParametersHolder): ViewImpressionsTracker {
        // This lookup is by the Integer object class and the qualifier. If the value is absent, an
        // IllegalStateException is thrown.
        val impressionVisibilityPercentageThreshold: Int = parametersHolder.getOrNull(Int::class.javaObjectType, "IMPRESSION_VISIBILITY_PERCENTAGE_THRESHOLD_QUALIFIER")
            ?: error("No value found for type ${Int::class.javaObjectType}")
        // A missing Long duration also throws.
        val impressionDurationMillis: Long = parametersHolder.getOrNull(Long::class.javaObjectType, "IMPRESSION_DURATION_MILLIS_QUALIFIER")
            ?: error("No value found for type ${Long::class.javaObjectType}")

        // The timer is resolved with an empty holder, since its factory reads no parameters.
        val impressionTimer: ImpressionTimer = module.provide(createKey("", ImpressionTimer::class.java), ParametersHolder())

        return ViewImpressionsTracker(
            impressionVisibilityPercentageThreshold,
            impressionDurationMillis,
            impressionTimer
        )
    }
}
