/*
 * Builds a RecyclerViewItemsImpressionsTracker from two required caller parameters and an
 * ImpressionTimer that it looks up from the module on each call.
 */
package com.zendevia.uikit.util.impressions

import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.module.DiModule

internal class RecyclerViewItemsImpressionsTrackerFactory(private val module: DiModule) :
    (ParametersHolder) -> RecyclerViewItemsImpressionsTracker {

    override fun invoke(parametersHolder: ParametersHolder): RecyclerViewItemsImpressionsTracker {
        // The lookup uses the boxed class java.lang.Integer plus the qualifier string. If no value
        // is found, error() throws IllegalStateException.
        val impressionVisibilityPercentageThreshold: Int = parametersHolder.getOrNull(Int::class.javaObjectType, "IMPRESSION_VISIBILITY_PERCENTAGE_THRESHOLD_QUALIFIER")
            ?: error("No value found for type ${Int::class.javaObjectType}")
        // The duration must be supplied as java.lang.Long; a missing value throws just like the
        // threshold.
        val impressionDurationMillis: Long = parametersHolder.getOrNull(Long::class.javaObjectType, "IMPRESSION_DURATION_MILLIS_QUALIFIER")
            ?: error("No value found for type ${Long::class.javaObjectType}")

        // An empty ParametersHolder is enough because ImpressionTimerFactory ignores its argument.
        val impressionTimer: ImpressionTimer = module.provide(createKey("", ImpressionTimer::class.java), ParametersHolder())

        return RecyclerViewItemsImpressionsTracker(
            impressionVisibilityPercentageThreshold,
            impressionDurationMillis,
            impressionTimer
        )
    }
}
