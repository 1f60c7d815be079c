/*
 * Binds player objects built by PlayerFactory. LightPlayer is bound as a factory and
 * StartEventStateContainer as a single. Player is a factory under "REGULAR_EXO_PLAYER_QUALIFIER",
 * and it gathers its context, autoplay flag, cache flag and cache size from other bindings. It
 * takes its view from call-time parameters and shares the single StartEventStateContainer.
 */
@file:JvmName("PlayerDiKt")

package com.zendevia.common

import android.content.Context
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.module.module
import com.zendevia.player.PlayerConfigProvider
import com.zendevia.player.PlayerFactory
import com.zendevia.player.player.LightPlayer
import com.zendevia.player.player.Player
import com.zendevia.player.player.layout.FwPlayerView
import com.zendevia.player.player.state.StartEventStateContainer

internal val playerCoreScopedModule = module {
    // Created once when the module block runs and captured by the Player factory lambda, so every
    // Player built from this module gets the same PlayerConfigProvider.
    val playerConfigProvider = PlayerConfigProvider()

    // LightPlayer
    factoryProvide(LightPlayer::class.java, "") {
        PlayerFactory.createLightPlayer(provide(createKey("", Context::class.java), ParametersHolder()), true)
    }
    singleProvide(StartEventStateContainer::class.java, "") { PlayerFactory.createStartEventStateContainer() }

    // Player
    factoryProvide(Player::class.java, "REGULAR_EXO_PLAYER_QUALIFIER") { parameters ->
        val context = provide(createKey("", Context::class.java), ParametersHolder())
        // The view comes only from the parameters of the request, and a request without an
        // FwPlayerView fails with IllegalStateException from error().
        val playerView = (parameters.getOrNull(FwPlayerView::class.java, "")
            ?: error("No value found for type ${FwPlayerView::class.java}"))
        // These keys use the boxed java.lang.Boolean and java.lang.Long classes together with
        // their qualifiers, so lookups match bindings keyed by those boxed types, not the
        // primitive ones.
        val autoPlayOnComplete: Boolean = provide(
            createKey("AUTO_PLAY_ON_COMPLETE_QUALIFIER", Boolean::class.javaObjectType),
            ParametersHolder()
        )
        val enableCache: Boolean = provide(
            createKey("ENABLE_CACHE_QUALIFIER", Boolean::class.javaObjectType),
            ParametersHolder()
        )
        val maxCacheSizeInByte: Long = provide(
            createKey("MAX_CACHE_SIZE_IN_BYTE_QUALIFIER", Long::class.javaObjectType),
            ParametersHolder()
        )
        PlayerFactory.create(
            context,
            playerView,
            autoPlayOnComplete,
            enableCache,
            maxCacheSizeInByte,
            false,
            provide(createKey("", StartEventStateContainer::class.java), ParametersHolder()),
            playerConfigProvider,
        )
    }
}
