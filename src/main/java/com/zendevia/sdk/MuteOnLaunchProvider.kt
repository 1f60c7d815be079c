/*
 * Reads muteOnLaunch from the held config each time it is invoked, whatever parameters are passed.
 */
package com.zendevia.sdk

import com.zendevia.di.common.ParametersHolder

/**
 * Provides the [TorbeDexConfig.muteOnLaunch] value.
 */
internal class MuteOnLaunchProvider(private val config: TorbeDexConfig) : (ParametersHolder) -> Boolean {
    override fun invoke(it: ParametersHolder): Boolean = config.muteOnLaunch
}
