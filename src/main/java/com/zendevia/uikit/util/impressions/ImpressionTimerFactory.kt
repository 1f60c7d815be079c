/*
 * Returns a new ImpressionTimer on every call and ignores the parameters holder.
 */
package com.zendevia.uikit.util.impressions

import com.zendevia.di.common.ParametersHolder

internal object ImpressionTimerFactory : (ParametersHolder) -> ImpressionTimer {

    override fun invoke(dummy: ParametersHolder): ImpressionTimer {
        return ImpressionTimer()
    }
}
