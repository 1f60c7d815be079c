package com.zendevia.datatracking.internal.sender

import com.zendevia.common.AsteriskNotationFilterMatcher
import com.zendevia.environmentsettings.EnvironmentSettingsRepository
import com.zendevia.tracking.TrackingLevel
import com.zendevia.tracking.filter.TrackingFilter

/**
 * Drops events by the tracking level the host app set (NONE: all; ESSENTIAL: the backend's excluded
 * events too) and, at every level, the events the backend says to ignore (asterisk patterns).
 */
internal class SenderLevelFilter(
    private val environmentStateProvider: Function0<*>,
    private val environmentSettings: EnvironmentSettingsRepository,
    private val filterMatcher: AsteriskNotationFilterMatcher,
) : TrackingFilter {
    override suspend fun shouldDrop(eventName: String): Boolean {
        val level = environmentStateProvider() as TrackingLevel
        if (level == TrackingLevel.NONE) return true
        val config = environmentSettings.fetch().environmentConfig.eventTrackingConfig
        if (config.ignoredEvents.isNotEmpty() && filterMatcher.matches(eventName, config.ignoredEvents)) return true
        return level == TrackingLevel.ESSENTIAL && config.excludedEvents.isNotEmpty() && filterMatcher.matches(eventName, config.excludedEvents)
    }
}
