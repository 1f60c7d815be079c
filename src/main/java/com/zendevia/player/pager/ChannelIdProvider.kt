/*
 * Derives a channel id string from the feed resource in the module's ViewOptions;
 * FeedViewDataScopedModuleInit registers it under CHANNEL_ID_QUALIFIER.
 */
package com.zendevia.player.pager

import com.zendevia.common.feed.FeedResource
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.module.DiModule
import com.zendevia.viewoptions.ViewOptions

internal class ChannelIdProvider(private val module: DiModule) : (ParametersHolder) -> String {

    override fun invoke(parameters: ParametersHolder): String {

        val feedResource = module.provide<ViewOptions>(createKey("", ViewOptions::class.java), ParametersHolder())
            .baseOption.feedResource

        // Channel, Playlist and DynamicContent resources each carry a channelId; any other kind,
        // or a null resource, yields an empty string.
        return when (feedResource) {
            is FeedResource.Channel -> feedResource.channelId
            is FeedResource.Playlist -> feedResource.channelId
            is FeedResource.DynamicContent -> feedResource.channelId
            else -> ""
        }
    }
}
