/*
 * Supplies the load settings for RestreamMessageLoader, always as a LoadConfig built with its
 * constructor defaults.
 */
package com.zendevia.player.pager.livestreamplayer.internal.live

import com.zendevia.di.common.ParametersHolder
import com.zendevia.player.pager.livestreamplayer.internal.restream.RestreamMessageLoader

/**
 * Provider for a [RestreamMessageLoader.LoadConfig] with default values.
 */
internal object RestreamLoadConfigProvider : (ParametersHolder) -> RestreamMessageLoader.LoadConfig {
    /**
     * As an object it holds no state, and each call still returns a new LoadConfig.
     */
    override fun invoke(params: ParametersHolder): RestreamMessageLoader.LoadConfig =
        RestreamMessageLoader.LoadConfig()
}
