/*
 * Wraps a scoped lookup of EventTracker in a no-argument function, so resolution happens when the
 * object is invoked, not when it is constructed.
 */
package com.zendevia.player.pager.livestreamplayer.live

import com.zendevia.datatracking.EventTracker
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.scope.ScopeComponent

internal class EventTrackerInjection(
    private val component: ScopeComponent,
    private val qualifier: String?,
    private val holder: ParametersHolder,
) : () -> EventTracker by {
    val kls = EventTracker::class.java
    /**
     * A null qualifier is passed to createKey as an empty string, the same as an explicit empty
     * qualifier.
     */
    val key = createKey(qualifier ?: "", kls)
    component.scope.provideOrNull(key, holder)
        ?: throw IllegalStateException("No value found for type $kls")
}
