/*
 * Assembles the restream message repository from five DiModule lookups: the livestream id, the
 * guest id, the message loader, the time helper and the Streamable.
 */
package com.zendevia.player.pager.livestreamplayer.internal.live

import com.zendevia.common.feed.Streamable
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.module.DiModule
import com.zendevia.player.pager.livestreamplayer.internal.restream.RestreamMessageLoader
import com.zendevia.player.pager.livestreamplayer.internal.restream.RestreamMessageRepository
import com.zendevia.player.pager.livestreamplayer.internal.utils.TimeHelper

/**
 * Provider for [RestreamMessageRepository].
 */
internal class RestreamMessageRepositoryProvider(
    private val module: DiModule
) : (ParametersHolder) -> RestreamMessageRepository {
    /**
     * Two of the arguments are Strings told apart only by their key qualifiers, "feedElementId"
     * for livestreamId and "DEVICE_ID_QUALIFIER" for guestId; swapping the qualifiers would still
     * compile but would pass the wrong ids. Each call yields a new repository.
     */
    override fun invoke(params: ParametersHolder): RestreamMessageRepository =
        RestreamMessageRepository(
            livestreamId = module.provide("feedElementId".createKey(String::class.java), ParametersHolder()),
            guestId = module.provide("DEVICE_ID_QUALIFIER".createKey(String::class.java), ParametersHolder()),
            messageLoader = module.provide("".createKey(RestreamMessageLoader::class.java), ParametersHolder()),
            timeHelper = module.provide("".createKey(TimeHelper::class.java), ParametersHolder()),
            streamable = module.provide("".createKey(Streamable::class.java), ParametersHolder())
        )
}
