/*
 * Registers the multihost dependencies on a given DI module: a logger under an empty qualifier and
 * a factory that builds a livestream player for each request. The factory reads the settings,
 * livestream id, channel name, token and uid from the call's parameters. It throws
 * IllegalStateException when any of these is absent. It pulls the Context and the logger from the
 * same module. The settings' layouts feed a StreamGridManager, which becomes the player's UI
 * provider.
 */
package com.zendevia.livestream.multihost.internal

import android.content.Context
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.module.DiModule
import com.zendevia.livestream.LivestreamPlayer
import com.zendevia.livestream.MultihostLivestreamSettings
import com.zendevia.livestream.multihost.internal.log.MultihostLogger

internal class MultihostModuleDefinition : (DiModule) -> Unit {

    override fun invoke(module: DiModule) {

        // The empty qualifier matches the createKey("", MultihostLogger) lookup in the player
        // factory below.
        module.singleProvide(MultihostLogger::class.java, "") {
            MultihostLogger()
        }

        // The settings are read first, so a request without them throws before any view or player
        // is built.
        module.factoryProvide(LivestreamPlayer::class.java, "MULTI_HOST_LIVESTREAM_PLAYER_QUALIFIER") { parameters ->
            val livestreamSettings = parameters.getOrNull(
                MultihostLivestreamSettings::class.java,
                "MULTI_HOST_LIVESTREAM_ENVIRONMENT_SETTINGS_QUALIFIER"
            ) ?: throw IllegalStateException("No value found for type ${MultihostLivestreamSettings::class.java}")

            // The grid gets the layout map keyed by streamer count; jobs later reach it through
            // player.uiProvider.
            val streamerGrid = StreamGridManager(
                context = module.provide(createKey("", Context::class.java), ParametersHolder()),
                layoutSettings = livestreamSettings.layouts
            )

            // The uid is looked up with javaObjectType, the boxed Integer class, because
            // parameters hold objects rather than primitive ints.
            MultihostLivestreamPlayer(
                context = module.provide(createKey("", Context::class.java), ParametersHolder()),
                livestreamId = parameters.getOrNull(String::class.java, "feedElementId")
                    ?: throw IllegalStateException("No value found for type ${String::class.java}"),
                appId = livestreamSettings.appId,
                channelName = parameters.getOrNull(String::class.java, "MULTI_HOST_LIVESTREAM_CHANNEL_NAME_QUALIFIER")
                    ?: throw IllegalStateException("No value found for type ${String::class.java}"),
                token = parameters.getOrNull(String::class.java, "MULTI_HOST_LIVESTREAM_TOKEN_QUALIFIER")
                    ?: throw IllegalStateException("No value found for type ${String::class.java}"),
                uid = parameters.getOrNull(Int::class.javaObjectType, "MULTI_HOST_LIVESTREAM_UID")
                    ?: throw IllegalStateException("No value found for type ${Int::class.javaObjectType}"),
                uiProvider = streamerGrid,
                logger = module.provide(createKey("", MultihostLogger::class.java), ParametersHolder())
            )
        }
    }

    // create singleton instance of module definition
    companion object {
        val instance = MultihostModuleDefinition()
    }
}
