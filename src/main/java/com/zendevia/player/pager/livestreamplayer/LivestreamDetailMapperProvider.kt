/*
 * Provider lambda for the DI module that returns a new LivestreamDetailMapper on every call and
 * ignores the parameters it receives.
 */
package com.zendevia.player.pager.livestreamplayer

import com.zendevia.di.common.ParametersHolder
import com.zendevia.player.pager.livestreamplayer.internal.details.data.remote.mapper.LivestreamDetailMapper

internal object LivestreamDetailMapperProvider : (ParametersHolder) -> LivestreamDetailMapper {

    override fun invoke(it: ParametersHolder): LivestreamDetailMapper {
        return LivestreamDetailMapper()
    }
}
