/*
 * Builds the livestream progress tracker from the event tracking repository, the event tracker and
 * the play id. The play id is the String stored under the "playId" qualifier. Each invoke makes a
 * new tracker.
 */
package com.zendevia.player.pager.livestreamplayer.internal.live

import com.zendevia.datatracking.EventTracker
import com.zendevia.datatracking.EventTrackingRepository
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.module.DiModule
import com.zendevia.player.pager.livestreamplayer.internal.eventtracking.LivestreamProgressTracker
import com.zendevia.player.pager.livestreamplayer.internal.eventtracking.LivestreamProgressTrackerImpl

internal class LivestreamProgressTrackerFactory(
    private val module: DiModule
) : Function1<ParametersHolder, LivestreamProgressTracker> {

    /**
     * The passed parametersHolder is ignored.
     */
    override fun invoke(parametersHolder: ParametersHolder): LivestreamProgressTracker {
        // The play id comes from the "playId" key, not "feedElementId".
        return LivestreamProgressTrackerImpl(
            module.provide(createKey("", EventTrackingRepository::class.java), ParametersHolder()),
            module.provide(createKey("", EventTracker::class.java), ParametersHolder()),
            module.provide(createKey("playId", String::class.java), ParametersHolder())
        )
    }
}
