/*
 * Assembles the dependency scope for one live livestream screen. livestreamLiveScope registers a
 * LivestreamLiveModule that carries the ids, the restream flag and the player version. It then
 * adds the feature modules for streamer, hearts, usernames, announcements, chat, channel
 * connection and shopping.
 */
package com.zendevia.player.pager.livestreamplayer.internal.live

import com.zendevia.common.player.PlayerVersion
import com.zendevia.di.functions.scope
import com.zendevia.di.scope.DiScope
import com.zendevia.channelconn.channelConnectorScopedModule
import com.zendevia.player.pager.livestreamplayer.internal.live.streamer.streamerFeatureScopedModule
import com.zendevia.player.pager.livestreamplayer.internal.widget.heart.heartFeatureScopedModule
import com.zendevia.player.pager.livestreamplayer.internal.widget.username.usernameFeatureScopedModule
import com.zendevia.player.pager.livestreamplayer.internal.widget.announcement.announcementFeatureScopedModule
import com.zendevia.player.pager.livestreamplayer.internal.widget.chat.livestreamChatFeatureScopedModule
import com.zendevia.shopping.shoppingFeatureScopedModule

/**
 * Callers that leave out version get PlayerVersion.V1, and that same value goes into the live
 * module and into each version-dependent feature module.
 */
fun livestreamLiveScope(
    videoId: String,
    streamableId: String,
    isRestream: Boolean,
    version: PlayerVersion = PlayerVersion.V1
): DiScope {
    return scope {
        it.module(
            LivestreamLiveModule(
                streamableId = streamableId,
                videoId = videoId,
                isRestream = isRestream,
                version = version
            )
        )
        it.module(streamerFeatureScopedModule)
        // The heart, chat, channel connector and shopping modules are built from version on each
        // call, while the streamer, username and announcement modules are passed in as existing
        // values.
        it.module(heartFeatureScopedModule(version))
        it.module(usernameFeatureScopedModule)
        it.module(announcementFeatureScopedModule)
        it.module(livestreamChatFeatureScopedModule(version))
        it.module(channelConnectorScopedModule(version))
        it.module(shoppingFeatureScopedModule(version))
    }
}
