/*
 * Registers the giveaway feature's bindings in a DI scope: the image loader module, builders for
 * the two giveaway use cases, and a ViewModelProvider.Factory stored under the GiveawayViewModel
 * class key. The factory looks up its dependencies inside create, so they are resolved when the
 * ViewModel is made, not when the factory is built. The restream repository is optional and may
 * reach the ViewModel as null.
 */
package com.zendevia.player.pager.livestreamplayer.internal.widget.giveaway

import com.zendevia.analyticsevents.VideoInfo
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.TypeFactory
import com.zendevia.di.common.createKey
import com.zendevia.di.scope.DiScope
import com.zendevia.imageloading.firework.imageLoaderModule
import com.zendevia.player.common.PlayerLogger
import com.zendevia.player.common.widget.giveaway.domain.GiveawayEventsRepository
import com.zendevia.player.common.widget.giveaway.domain.usecase.ObserveGiveawayUseCase
import com.zendevia.player.common.widget.giveaway.domain.usecase.SendGiveawayAnswerUseCase
import com.zendevia.player.pager.livestreamplayer.internal.LivestreamImpl
import com.zendevia.player.pager.livestreamplayer.internal.widget.giveaway.presentation.GiveawayViewModel
import com.zendevia.player.pager.livestreamplayer.internal.widget.username.domain.UsernameRepository
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

internal val giveawayFeatureScope: (DiScope) -> Unit = {
    it.module(imageLoaderModule)
    it.module {
        factoryProvide<ObserveGiveawayUseCase>(qualifier = "") {
            val giveawayEventRepository = provide<GiveawayEventsRepository>()
            ObserveGiveawayUseCase(giveawayEventRepository)
        }
        factoryProvide<SendGiveawayAnswerUseCase>(qualifier = "") {
            // Needs a String registered under the qualifier "feedElementId"; the use case cannot
            // be built without it.
            val feedElementId = provide<String>(qualifier = "feedElementId")
            val giveawayEventRepository = provide<GiveawayEventsRepository>()
            val logger = provide<PlayerLogger>()

            SendGiveawayAnswerUseCase(feedElementId, giveawayEventRepository, logger)
        }
        // The key pairs an empty qualifier with the GiveawayViewModel class, so lookups must use
        // that same pair to find this factory.
        val key = createKey("", GiveawayViewModel::class.java)
        // The ViewModel factory is created on the first build and reused afterwards.
        factories.put(key, object : TypeFactory<ViewModelProvider.Factory> {
            // Cache held by this TypeFactory object; each run of the module block creates a new
            // object and so a separate cache.
            private var factory: ViewModelProvider.Factory? = null

            override fun build(paramsHolder: ParametersHolder): ViewModelProvider.Factory {
                // Later builds return the cached factory and ignore paramsHolder.
                factory?.let { return it }
                val created = object : ViewModelProvider.Factory {
                    @Suppress("UNCHECKED_CAST")
                    override fun <T : ViewModel> create(modelClass: Class<T>): T {
                        val videoInfo = provide<VideoInfo>()
                        val observeGiveawayUseCase = provide<ObserveGiveawayUseCase>()
                        val sendGiveawayAnswerUseCase = provide<SendGiveawayAnswerUseCase>()
                        val getUsernameUseCase = provide<UsernameRepository>()
                        val player = provide<LivestreamImpl>()
                        // provideOrNull gives null when nothing is bound under this qualifier.
                        // That value becomes giveawayEventsRepository, while the observe use case
                        // keeps the unqualified repository.
                        val restreamRepository =
                            provideOrNull<GiveawayEventsRepository>(qualifier = "GIVEAWAY_EVENTS_RESTREAM_REPOSITORY")

                        return GiveawayViewModel(
                            videoInfo = videoInfo,
                            observeGiveawayUseCase = observeGiveawayUseCase,
                            giveawayEventsRepository = restreamRepository,
                            sendGiveawayAnswerUseCase = sendGiveawayAnswerUseCase,
                            usernameRepository = getUsernameUseCase,
                            livestreamImpl = player
                        ) as T
                    }
                }
                // Stored before returning, so the next build takes the early return above.
                factory = created
                return created
            }
        })
    }
}
