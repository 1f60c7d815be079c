/*
 * Supplies the playlist id from the feed resource in the module's ViewOptions;
 * FeedViewDataScopedModuleInit registers it under PLAYLIST_ID_QUALIFIER.
 */
package com.zendevia.player.pager

import com.zendevia.common.feed.FeedResource
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.module.DiModule
import com.zendevia.viewoptions.ViewOptions

internal class PlaylistIdProvider(private val module: DiModule) : (ParametersHolder) -> String {

    override fun invoke(parameters: ParametersHolder): String {
        val feedResource = module.provide<ViewOptions>(createKey("", ViewOptions::class.java), ParametersHolder())
            .baseOption.feedResource
        // Only a Playlist resource yields its playlistId; Channel, DynamicContent, any other kind,
        // or null give an empty string.
        return if (feedResource is FeedResource.Playlist) feedResource.playlistId else ""
    }
}
