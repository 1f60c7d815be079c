/*
 * Resolves an EventTracker from the component's scope every time it is invoked. The lookup key
 * combines the qualifier, with null turned into an empty string, and the class, and a missing
 * value raises IllegalStateException.
 */
package com.zendevia.player.pager.livestreamplayer.live

import com.zendevia.datatracking.EventTracker
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.scope.ScopeComponent

private class SpecialEventTrackerProvider(
    private val component: ScopeComponent,
    private val qualifier: String?,
    private val holder: ParametersHolder
) : () -> EventTracker {

    override fun invoke(): EventTracker {
        val key = createKey(qualifier ?: "", EventTracker::class.java)
        return component.scope.provideOrNull(key, holder)
            ?: error("No value found for type ${EventTracker::class.java}")
    }
}
