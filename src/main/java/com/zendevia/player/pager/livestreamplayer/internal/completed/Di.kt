/*
 * Builds the dependency scope for a completed livestream item. The scope binds a random play id,
 * the given streamable id as the feed element id, a replay flag of true, a logger tagged
 * "Completed" and a TimeHelper factory. It also registers, under the CompletedViewModel key, a
 * ViewModelProvider.Factory that is created once and then reused. That factory resolves the view
 * model's two dependencies from the scope each time it creates an instance.
 */
package com.zendevia.player.pager.livestreamplayer.internal.completed

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.TypeFactory
import com.zendevia.di.common.createKey
import com.zendevia.di.functions.scope
import com.zendevia.di.scope.DiScope
import com.zendevia.player.common.valsara.ValsaRaCompactStateProvider
import com.zendevia.player.common.valsara.ValsaRaObservable
import com.zendevia.player.pager.livestreamplayer.internal.log.LivestreamLogger
import com.zendevia.player.pager.livestreamplayer.internal.utils.TimeHelper
import java.util.UUID

internal fun livestreamCompletedScope(streamableId: String): DiScope = scope {
    it.module {
        // Each scope gets its own random UUID string as the play id.
        singleProvide<String>(qualifier = "playId") { UUID.randomUUID().toString() }
        singleProvide<String>(qualifier = "feedElementId") { streamableId }
        singleProvide<Boolean>(LIVESTREAM_IS_REPLAY_QUALIFIER) { true }
        singleProvide<LivestreamLogger> { LivestreamLogger("Completed") }
        factoryProvide { TimeHelper() }
        // The view model factory is built once and then reused
        val key = createKey("", CompletedViewModel::class.java)
        factories[key] = object : TypeFactory<ViewModelProvider.Factory> {
            // This is null until the first build and afterwards returned unchanged, so every
            // lookup gets the same factory instance.
            private var factory: ViewModelProvider.Factory? = null

            override fun build(paramsHolder: ParametersHolder): ViewModelProvider.Factory {
                factory?.let { return it }
                val newFactory = object : ViewModelProvider.Factory {
                    @Suppress("UNCHECKED_CAST")
                    override fun <T : ViewModel> create(modelClass: Class<T>): T {
                        val valsaRaCompactStateProvider: ValsaRaCompactStateProvider = provide(
                            createKey("", ValsaRaCompactStateProvider::class.java),
                            ParametersHolder()
                        )
                        val valsaRaObservable: ValsaRaObservable = provide(
                            createKey("", ValsaRaObservable::class.java),
                            ParametersHolder()
                        )
                        return CompletedViewModel(valsaRaCompactStateProvider, valsaRaObservable) as T
                    }
                }
                factory = newFactory
                return newFactory
            }
        }
    }
}

/**
 * This is the qualifier under which the scope binds the replay flag to true.
 */
internal const val LIVESTREAM_IS_REPLAY_QUALIFIER = "LIVESTREAM_IS_REPLAY_QUALIFIER"
