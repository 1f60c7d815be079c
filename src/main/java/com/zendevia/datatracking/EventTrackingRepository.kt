/*
 * Suspending lookup of event config models for a playable and play id.
 */
package com.zendevia.datatracking

import com.zendevia.player.common.Playable

internal interface EventTrackingRepository {
    suspend fun getConfigModels(playable: Playable, playId: String): List<EventConfigModel>?
}
