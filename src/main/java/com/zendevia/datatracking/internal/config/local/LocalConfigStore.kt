package com.zendevia.datatracking.internal.config.local

import com.zendevia.datatracking.EventConfigModel
import java.util.concurrent.ConcurrentHashMap

/** The tracking config of each playable already fetched, by playable id. */
internal class LocalConfigStore {
    private val configs = ConcurrentHashMap<String, List<EventConfigModel>>()

    fun get(playableId: String): List<EventConfigModel>? = configs[playableId]

    fun put(playableId: String, models: List<EventConfigModel>) {
        configs[playableId] = models
    }
}
