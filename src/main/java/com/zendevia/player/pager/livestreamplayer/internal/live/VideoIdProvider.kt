/*
 * Returns the videoId given at construction on every call, whatever parameters are supplied.
 */
package com.zendevia.player.pager.livestreamplayer.internal.live

import com.zendevia.di.common.ParametersHolder

internal class VideoIdProvider(private val videoId: String) : (ParametersHolder) -> String {

    override fun invoke(it: ParametersHolder): String {
        return videoId
    }

}
