/*
 * Binds both impression tracker factories and ImpressionTimerFactory to a DiModule, each under an
 * empty qualifier. The tracker factories keep the module and look up the timer only when invoked,
 * so registering the timer last is fine.
 */
package com.zendevia.uikit.util.impressions

import com.zendevia.di.module.DiModule

internal class ImpressionsModuleInit : (DiModule) -> Unit {

    override fun invoke(module: DiModule) {
        module.factoryProvide(
            ViewImpressionsTracker::class.java,
            "",
            ViewImpressionsTrackerFactory(module)
        )

        module.factoryProvide(
            RecyclerViewItemsImpressionsTracker::class.java,
            "",
            RecyclerViewItemsImpressionsTrackerFactory(module)
        )

        module.factoryProvide(
            ImpressionTimer::class.java,
            "",
            ImpressionTimerFactory
        )
    }
}
