/*
 * Creates a PlayerLogger tagged "Interaction" and "Link", ignoring the passed parameters;
 * LinkFeatureModuleConfig registers it through singleProvide.
 */
package com.zendevia.player.pager.livestreamplayer.internal.widget.link

import com.zendevia.di.common.ParametersHolder
import com.zendevia.player.common.PlayerLogger

internal object PlayerLoggerProvider : (ParametersHolder) -> PlayerLogger {
    override fun invoke(it: ParametersHolder): PlayerLogger {
        return PlayerLogger(
            "Interaction",
            "Link"
        )
    }
}
