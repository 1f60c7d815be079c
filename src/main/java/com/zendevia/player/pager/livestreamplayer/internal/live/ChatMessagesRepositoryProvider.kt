/*
 * Builds the live chat messages repository on demand. When invoked as a function of
 * ParametersHolder, it pulls six dependencies out of the DI module and passes them straight to
 * ChatMessagesRepositoryLiveImpl. The incoming parameters are never forwarded; each lookup gets
 * its own new ParametersHolder().
 */
package com.zendevia.player.pager.livestreamplayer.internal.live

import com.zendevia.channelconn.chat.LivestreamChatDataSource
import com.zendevia.channelconn.pinmessage.LivestreamPinMessageDataSource
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.module.DiModule
import com.zendevia.player.pager.livestreamplayer.internal.widget.chat.data.ChatMessagesRepositoryLiveImpl
import com.zendevia.player.pager.livestreamplayer.internal.widget.chat.data.messages.LivestreamHistoryMessagesApi
import com.zendevia.player.pager.livestreamplayer.internal.widget.chat.data.messages.LivestreamHistoryPrivateMessagesApi
import com.zendevia.player.pager.livestreamplayer.internal.widget.chat.domain.ChatMessagesRepository

internal class ChatMessagesRepositoryProvider(private val module: DiModule) : (ParametersHolder) -> ChatMessagesRepository {

    override fun invoke(it: ParametersHolder): ChatMessagesRepository {
        // Arguments are positional, so their order must match the constructor. The first two are
        // both String lookups that differ only by qualifier, "DEVICE_ID_QUALIFIER" and
        // "feedElementId". Swapping them would still compile but would give each value to the
        // other parameter.
        return ChatMessagesRepositoryLiveImpl(
            module.provide(createKey("DEVICE_ID_QUALIFIER", String::class.java), ParametersHolder()),
            module.provide(createKey("feedElementId", String::class.java), ParametersHolder()),
            module.provide(createKey("", LivestreamChatDataSource::class.java), ParametersHolder()),
            module.provide(createKey("", LivestreamPinMessageDataSource::class.java), ParametersHolder()),
            module.provide(createKey("", LivestreamHistoryMessagesApi::class.java), ParametersHolder()),
            module.provide(createKey("", LivestreamHistoryPrivateMessagesApi::class.java), ParametersHolder())
        )
    }

}
