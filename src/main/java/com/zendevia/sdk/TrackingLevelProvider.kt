/*
 * Reads FireworkIoc.trackingLevel on every call and maps it through FireworkIoc.toTrackingLevel.
 */
package com.zendevia.sdk

import com.zendevia.tracking.TrackingLevel

internal object TrackingLevelProvider : () -> TrackingLevel {
    override fun invoke(): TrackingLevel {
        return FireworkIoc.toTrackingLevel(FireworkIoc.trackingLevel)
    }
}
