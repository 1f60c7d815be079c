/*
 * Exposes the config's rememberUserAudioState flag to the DI module; the value is read from the
 * held config each time this is invoked, and the parameters are ignored.
 */
package com.zendevia.sdk

import com.zendevia.di.common.ParametersHolder

/**
 * Provides the [TorbeDexConfig.rememberUserAudioState] value.
 */
internal class RememberUserAudioStateProvider(private val config: TorbeDexConfig) : (ParametersHolder) -> Boolean {
    override fun invoke(it: ParametersHolder): Boolean = config.rememberUserAudioState
}
