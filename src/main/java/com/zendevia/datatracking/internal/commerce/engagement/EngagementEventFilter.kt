package com.zendevia.datatracking.internal.commerce.engagement

import com.zendevia.common.AsteriskNotationFilterMatcher

/** Matches event names against the engagement allow and block lists. */
internal class EngagementEventFilter(filterMatcher: AsteriskNotationFilterMatcher) {
    val matcher = filterMatcher
}
