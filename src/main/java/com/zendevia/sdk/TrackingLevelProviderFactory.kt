/*
 * Supplies the shared TrackingLevelProvider function, not a level, so callers get the tracking
 * level as it stands each time they invoke it.
 */
package com.zendevia.sdk

import com.zendevia.di.common.ParametersHolder
import com.zendevia.tracking.TrackingLevel

internal object TrackingLevelProviderFactory : (ParametersHolder) -> () -> TrackingLevel {
    override fun invoke(it: ParametersHolder): () -> TrackingLevel {
        return TrackingLevelProvider
    }
}
