package com.zendevia.player.pager

import android.app.Activity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.zendevia.ads.AdSettingsRepository
import com.zendevia.ads.AdsRepository
import com.zendevia.di.common.DiParameter
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.TypeFactory
import com.zendevia.di.common.createKey
import com.zendevia.di.functions.parametersOf
import com.zendevia.di.module.DiModule
import com.zendevia.player.common.AudioStateObservable
import com.zendevia.player.common.PlayerFeedElementRepository
import com.zendevia.player.common.PlayerOrchestrator
import com.zendevia.player.common.analytics.AnalyticsEventsMapper
import com.zendevia.player.common.analytics.VideoAnalystsReporter
import com.zendevia.player.common.autoplay.AutoPlayStatusObservable
import com.zendevia.player.common.valsara.ValsaRaCompactStateProvider
import com.zendevia.player.pager.internal.PlayerActivityViewModel
import com.zendevia.player.pager.internal.PlayerFeedElementRepositoryImpl
import com.zendevia.player.pager.internal.PlayerPagerViewModel
import com.zendevia.player.pager.internal.lazy.LazyLoader
import com.zendevia.player.pager.internal.lazy.LazyLoaderImpl
import com.zendevia.player.pager.internal.log.PlayerFeedElementRepositoryLogger
import com.zendevia.player.pager.internal.log.PlayerPagerLogger
import kotlinx.coroutines.CoroutineScope

/** The feed view's data for a player scope: channel/playlist ids, feed resource and presentation from its ViewOptions. */
internal val feedViewDataScopedModuleDefinition: DiModule.() -> Unit = { FeedViewDataScopedModuleInit(this) }

/** The full-screen player opened from a feed view: the activity, its IO scope and view model factory. */
internal fun feedViewPlayerActivityModule(activity: Activity): DiModule.() -> Unit =
    { FeedViewPlayerActivityScopeInit(activity)(this) }

/**
 * The full-screen player opened from a story block: the same parts; the audio state is the story block's. It is no
 * compact story block, so its pages do not take the story block's compact state.
 */
internal fun valsaRaPlayerActivityModule(activity: Activity): DiModule.() -> Unit = {
    singleProvide(Activity::class.java, "", ActivityProvider(activity))
    factoryProvide(ValsaRaCompactStateProvider::class.java, "", com.zendevia.sdk.ValsaRaCompactStateProviderFactory)
    singleProvide(CoroutineScope::class.java, "COROUTINE_SCOPE_IO_QUALIFIER", CoroutineScopeProvider)
    factories[createKey("", PlayerActivityViewModel::class.java)] = PlayerActivityViewModelFactoryBuilder(this)
}

/** Playback orchestration of a player scope: the orchestrator and the analytics parts it reports through. */
internal val playerOrchestratorScopedModuleDefinition: DiModule.() -> Unit = {
    singleProvide(AutoPlayStatusObservable::class.java, "", AutoPlayStatusObservableProvider(this))
    singleProvide(AnalyticsEventsMapper::class.java, "", AnalyticsEventsMapperProvider(this))
    singleProvide(AudioStateObservable::class.java, "", OrchestratorAudioStateProvider(this))
    singleProvide { VideoAnalystsReporter(provide()) }
    singleProvide {
        PlayerOrchestrator(
            parentScopeId = requireNotNull(scope).scopeId,
            livestreamPlayerFactory = provide(),
            hostAppAnalyticsReporter = provide(),
            analyticsEventsMapper = provide(),
            videoAnalystsReporter = provide(),
        )
    }
}

/**
 * The pager of a player scope: the elements it pages through (loaded lazily, FIRST_NEXT_ITEMS_SIZE
 * ahead, with the scope's ads between them) and the pager's view model factory.
 */
internal val playerPagerFeatureScopedModuleDefinition: DiModule.() -> Unit = {
    singleProvide { PlayerPagerLogger() }
    singleProvide { PlayerFeedElementRepositoryLogger() }
    singleProvide<LazyLoader> {
        // The ad settings are those of the channel and playlist the scope's feed shows.
        val adParameters = parametersOf(
            DiParameter(provideOrNull<String>("CHANNEL_ID_QUALIFIER")?.takeIf { id -> id.isNotEmpty() }, "channelId"),
            DiParameter(provideOrNull<String>("PLAYLIST_ID_QUALIFIER")?.takeIf { id -> id.isNotEmpty() }, "playlistId"),
        )
        LazyLoaderImpl(
            firstNextItemSize = FIRST_NEXT_ITEMS_SIZE,
            feedRepository = provide(),
            adsRepository = provide<AdsRepository>(params = adParameters),
            adSettingsRepository = provide<AdSettingsRepository>(params = adParameters),
        )
    }
    singleProvide<PlayerFeedElementRepository> {
        PlayerFeedElementRepositoryImpl(
            feedRepository = provide(),
            feedResource = provide(),
            feedWebSocketService = provide(),
            lazyLoader = provide(),
            logger = provide(),
        )
    }
    factories[createKey("", PlayerPagerViewModel::class.java)] = object : TypeFactory<ViewModelProvider.Factory> {
        override fun build(paramsHolder: ParametersHolder): ViewModelProvider.Factory = object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T = PlayerPagerViewModel(
                playerFeedElementRepository = provide(),
                autoPlayOnComplete = provide("AUTO_PLAY_ON_COMPLETE_QUALIFIER"),
                valsaRaObservable = provide(),
                audioStateObservable = provide(),
                playerSharedViewModel = provide(),
                showMuteButton = provide("MUTE_BUTTON_VISIBILITY_QUALIFIER"),
                livestreamPlayerFactory = provide(),
                eventFilterDataStore = provide(),
                logger = provide(),
                videoAnalystsReporter = provide(),
            ) as T
        }
    }
}
