/*
 * Registers the feed-data bindings derived from ViewOptions into a DiModule: channel id and
 * playlist id strings under their qualifiers, plus the unqualified FeedResource and Presentation.
 */
package com.zendevia.player.pager

import com.zendevia.datatracking.Presentation
import com.zendevia.common.feed.FeedResource
import com.zendevia.di.module.DiModule

internal object FeedViewDataScopedModuleInit : (DiModule) -> Unit {

    override fun invoke(module: DiModule) {
        // Both id providers bind type String, so only the qualifier tells them apart.
        module.singleProvide(String::class.java, "CHANNEL_ID_QUALIFIER", ChannelIdProvider(module))
        module.singleProvide(String::class.java, "PLAYLIST_ID_QUALIFIER", PlaylistIdProvider(module))
        module.singleProvide(FeedResource::class.java, "", FeedResourceProvider(module))
        module.singleProvide(Presentation::class.java, "", PresentationProvider(module))
    }
}
