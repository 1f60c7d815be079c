package com.zendevia.player.pager.livestreamplayer.internal.live

import com.zendevia.di.common.ParametersHolder
import java.util.UUID

/**
 * Provider with no DI dependencies that generates a new UUID on every call.
 */
internal object RandomUuidProvider : (ParametersHolder) -> String {
    /**
     * Every call returns a different value, so each lookup gets its own id, and the parameters are
     * ignored.
     */
    override fun invoke(params: ParametersHolder): String = UUID.randomUUID().toString()
}
