/*
 * Supplies the ViewModelProvider.Factory that builds LiveViewModel from a dependency module. build
 * returns one cached factory object, which it creates on the first call. That factory's create
 * resolves every dependency from the module at the moment a view model is requested, so each
 * LiveViewModel gets whatever the module holds at that time. The version given to this class is
 * passed straight through to every view model the factory creates.
 */
package com.zendevia.player.pager.livestreamplayer.internal.live

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.zendevia.analyticsevents.HostAppAnalyticsReporter
import com.zendevia.analyticsevents.VideoInfo
import com.zendevia.channelconn.LivestreamWebSocketController
import com.zendevia.channelconn.status.LivestreamStatusDataSource
import com.zendevia.common.NetworkMonitor
import com.zendevia.common.feed.Streamable
import com.zendevia.common.player.PlayerVersion
import com.zendevia.datatracking.EventTracker
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.TypeFactory
import com.zendevia.di.common.createKey
import com.zendevia.di.module.DiModule
import com.zendevia.feed.fullscreen.FullscreenStateHolder
import com.zendevia.player.common.AudioStateObservable
import com.zendevia.player.common.PlayerFeedElementRepository
import com.zendevia.player.common.PlayerSharedViewModel
import com.zendevia.player.common.pip.PipObservable
import com.zendevia.player.common.valsara.ValsaRaCompactStateProvider
import com.zendevia.player.common.valsara.ValsaRaEnteredLivestreamController
import com.zendevia.player.common.valsara.ValsaRaObservable
import com.zendevia.player.common.widget.poll.domain.usecase.ObservePollUseCase
import com.zendevia.player.common.widget.question.domain.usecase.ObserveQuestionUseCase
import com.zendevia.player.common.widget.subtitle.SubtitleHelper
import com.zendevia.player.pager.livestreamplayer.internal.eventtracking.LivestreamEventPayloadBuilder
import com.zendevia.player.pager.livestreamplayer.internal.eventtracking.LivestreamProgressTracker
import com.zendevia.player.pager.livestreamplayer.internal.live.streamer.domain.ActiveStreamersRepository
import com.zendevia.player.pager.livestreamplayer.internal.log.LivestreamLogger
import com.zendevia.player.pager.livestreamplayer.internal.restream.RestreamEventRepository
import com.zendevia.player.pager.livestreamplayer.internal.utils.TimeHelper
import com.zendevia.player.pager.livestreamplayer.internal.widget.product.domain.HighlightProductEventsRepository
import com.zendevia.player.pager.livestreamplayer.internal.widget.product.domain.SoldOutProductEventsRepository
import com.zendevia.player.pager.livestreamplayer.internal.widget.product.domain.UpdateProductEventsRepository
import com.zendevia.player.pager.livestreamplayer.internal.widget.username.domain.UsernameRepository
import com.zendevia.viewoptions.LogoConfig

/**
 * The live screen's view model factory (LiveFragment's lazyViewModel finds it under LiveViewModel's key): built once,
 * each view model takes what the live scope and its parents hold when it is created.
 */
internal class LiveViewModelFactory(
    private val version: PlayerVersion,
    private val module: DiModule,
) : TypeFactory<ViewModelProvider.Factory> {
    /**
     * This caches the factory made by the first build call, and later calls return it. build never
     * reads its paramsHolder, so different parameters do not produce a different factory.
     */
    private var factory: ViewModelProvider.Factory? = null

    /**
     * The elvis operator returns the cached factory if one is set. Otherwise also stores the newly
     * created object, so from then on every build returns that same instance.
     */
    override fun build(paramsHolder: ParametersHolder): ViewModelProvider.Factory = factory ?: object : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T = with(module) {
            // Dependencies are looked up each time create runs, not when the factory is built.
            // Most are found by type alone, but the highlight-products repository and both Strings
            // are picked by qualifier names; embedInstanceId and playId share the String type, so
            // only their names tell them apart. LogoConfig is optional and falls back to NoLogo
            // when provideOrNull gives null. The tap-to-enter flag uses an explicit key built from
            // the boxed Boolean class, together with an empty ParametersHolder. The event payload
            // builder is passed as the object itself and is not taken from the module.
            LiveViewModel(
                version = version,
                streamable = provide<Streamable>(),
                videoInfo = provide<VideoInfo>(),
                playerSharedViewModel = provide<PlayerSharedViewModel>(),
                livestreamStatusDataSource = provide<LivestreamStatusDataSource>(),
                livestreamWebSocketController = provide<LivestreamWebSocketController>(),
                updateProductEventsRepository = provide<UpdateProductEventsRepository>(),
                activeStreamersRepository = provide<ActiveStreamersRepository>(),
                usernameRepository = provide<UsernameRepository>(),
                soldOutProductEventsRepository = provide<SoldOutProductEventsRepository>(),
                highlightProductEventsRepository = provide<HighlightProductEventsRepository>("HIGHLIGHT_PRODUCT_EVENTS_REPOSITORY"),
                logger = provide<LivestreamLogger>(),
                eventTracker = provide<EventTracker>(),
                livestreamEventPayloadBuilder = LivestreamEventPayloadBuilder,
                timeHelper = provide<TimeHelper>(),
                hostAppAnalyticsReporter = provide<HostAppAnalyticsReporter>(),
                subtitleHelper = provide<SubtitleHelper>(),
                valsaRaCompactStateProvider = provide<ValsaRaCompactStateProvider>(),
                valsaRaObservable = provide<ValsaRaObservable>(),
                fullscreenStateHolder = provide<FullscreenStateHolder>(),
                valsaRaEnteredLivestreamsController = provide<ValsaRaEnteredLivestreamController>(),
                audioStateObservable = provide<AudioStateObservable>(),
                pipObservable = provide<PipObservable>(),
                embedInstanceId = provide<String>("embedInstanceId"),
                playId = provide<String>("playId"),
                logoConfig = provideOrNull<LogoConfig>() ?: LogoConfig.NoLogo,
                observePollsUseCase = provide<ObservePollUseCase>(),
                observeQuestionUseCase = provide<ObserveQuestionUseCase>(),
                progressTracker = provide<LivestreamProgressTracker>(),
                networkMonitor = provide<NetworkMonitor>(),
                playerFeedElementRepository = provide<PlayerFeedElementRepository>(),
                isHideTapToEnter = provide(createKey("PLAYER_HIDE_TAP_TO_ENTER_LIVESTREAM_QUALIFIER", Boolean::class.javaObjectType), ParametersHolder()),
                restreamEventRepository = provide<RestreamEventRepository>(),
            ) as T
        }
    }.also { factory = it }
}
