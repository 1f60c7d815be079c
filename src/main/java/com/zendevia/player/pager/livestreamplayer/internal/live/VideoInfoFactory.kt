/*
 * Builds analytics VideoInfo for the current stream. It resolves the Streamable, the
 * "embedInstanceId" string and the feed resource info provider from the DI module, then maps the
 * streamable with the provider's feed type, channel id and playlist id.
 */
package com.zendevia.player.pager.livestreamplayer.internal.live

import com.zendevia.analyticsevents.VideoInfo
import com.zendevia.analyticsevents.toVideoInfo
import com.zendevia.common.feed.Streamable
import com.zendevia.datatracking.FeedResourceInfoProvider
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.module.DiModule

internal class VideoInfoFactory(
    private val module: DiModule
) : Function1<ParametersHolder, VideoInfo> {

    override fun invoke(parametersHolder: ParametersHolder): VideoInfo {
        // The Streamable is fetched unqualified, so any StreamableProvider registered for that key
        // runs here and may throw if the element is missing.
        val streamable = module.provide<Streamable>(createKey("", Streamable::class.java), ParametersHolder())
        val embedInstanceId = module.provide<String>(createKey("embedInstanceId", String::class.java), ParametersHolder())
        // Only feedType, channelId and playlistId are read from the provider.
        val provider = module.provide<FeedResourceInfoProvider>(
            createKey("", FeedResourceInfoProvider::class.java),
            ParametersHolder()
        )
        // The three provider values are passed by position, so their order must match the
        // toVideoInfo signature.
        return streamable.toVideoInfo(
            embedInstanceId,
            provider.feedType,
            provider.channelId,
            provider.playlistId
        )
    }
}
