package com.zendevia.feed

import com.zendevia.ads.adsServiceModule
import com.zendevia.common.ad.AdOption
import com.zendevia.common.feed.FeedResource
import com.zendevia.datatracking.FeedResourceInfoProvider
import com.zendevia.di.common.DiParameter
import com.zendevia.di.common.ParametersHolder
import com.zendevia.feed.internal.FeedRepositoryImpl
import com.zendevia.feed.internal.local.LocalFeedStore
import com.zendevia.feed.websocket.FeedWebSocketService
import com.zendevia.di.module.DiModule
import com.zendevia.feed.internal.remote.FeedRemoteDataSource
import com.zendevia.feed.internal.remote.FeedSourceDeps
import com.zendevia.feed.internal.remote.feedSourceFor
import com.zendevia.feed.internal.remote.mapper.FeedElementMapper
import com.zendevia.feed.internal.remote.mapper.feedElementMapper
import com.zendevia.viewoptions.LogoConfig

/**
 * The feed services of the SDK's init graph: the ad repositories, the node mapper, and a feed's
 * page source, made per feed from its FeedResource (and LogoConfig, "shareBaseUrl" if given).
 */
val feedServiceModule: DiModule.() -> Unit = {
    adsServiceModule()
    singleProvide<FeedElementMapper> { feedElementMapper(FeedLogger("Mapper")) }
    // Which embed plays full screen: one state for the whole SDK (feed views, story blocks, player).
    singleProvide { com.zendevia.feed.internal.FullscreenState() }
    singleProvide<com.zendevia.feed.fullscreen.FullscreenStateHolder> { provide<com.zendevia.feed.internal.FullscreenState>() }
    singleProvide<com.zendevia.feed.fullscreen.FullscreenStateController> { provide<com.zendevia.feed.internal.FullscreenState>() }
    factoryProvide<FeedRemoteDataSource> {
        val resource = it.getOrNull(FeedResource::class.java, "") ?: error("No FeedResource given")
        feedSourceFor(resource, FeedSourceDeps(provide(), provide(), FeedLogger("Remote"),
            it.getOrNull(String::class.java, "shareBaseUrl") ?: "https://fw.tv", provide(),
            it.getOrNull(LogoConfig::class.java, "") ?: LogoConfig.NoLogo))
    }
}

/**
 * A feed's repository, in the feed's scope: the scope gives its FeedResource (and AdOption, if any) and holds the
 * light channel connector through which the repository hears its livestreams' status changes.
 */
val feedServiceScopedModule: DiModule.() -> Unit = {
    // One channel listener per feed scope: the repository and the player pager hear the same livestream updates.
    singleProvide { FeedWebSocketService(scope!!.scopeId, provide(), FeedLogger("WebSocket")) }
    singleProvide<FeedRepository> {
        val resource = provide<FeedResource>()
        val info = FeedResourceInfoProvider(resource)
        val ads = listOfNotNull(info.channelId?.let { DiParameter(it, "channelId") }, info.playlistId?.let { DiParameter(it, "playlistId") })
        FeedRepositoryImpl(
            LocalFeedStore(FeedLogger("Store")), resource,
            provide(params = ParametersHolder(listOf(DiParameter(resource, "")))),
            provide<FeedWebSocketService>(),
            FeedLogger("Repository"), provide(params = ParametersHolder(ads)),
            provideOrNull<AdOption>() ?: AdOption.Builder().build(), provide(), provide(),
        )
    }
}
