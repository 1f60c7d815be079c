package com.zendevia.feed

import com.zendevia.ads.adsServiceModule
import com.zendevia.common.feed.FeedResource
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
    factoryProvide<FeedRemoteDataSource> {
        val resource = it.getOrNull(FeedResource::class.java, "") ?: error("No FeedResource given")
        feedSourceFor(resource, FeedSourceDeps(provide(), provide(), FeedLogger("Remote"),
            it.getOrNull(String::class.java, "shareBaseUrl") ?: "https://fw.tv", provide(),
            it.getOrNull(LogoConfig::class.java, "") ?: LogoConfig.NoLogo))
    }
}
