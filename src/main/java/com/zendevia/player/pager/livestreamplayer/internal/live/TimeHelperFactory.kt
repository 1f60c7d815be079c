/*
 * Returns a new TimeHelper on each call without using the DI module.
 */
package com.zendevia.player.pager.livestreamplayer.internal.live

import com.zendevia.di.common.ParametersHolder
import com.zendevia.player.pager.livestreamplayer.internal.utils.TimeHelper

internal object TimeHelperFactory : Function1<ParametersHolder, TimeHelper> {
    override fun invoke(parametersHolder: ParametersHolder): TimeHelper {
        return TimeHelper()
    }
}
