/*
 * Hands out the shared PlayerLaunchModeProvider function rather than a mode, so consumers read the
 * launch mode each time they invoke it.
 */
package com.zendevia.sdk

import com.zendevia.di.common.ParametersHolder
import com.zendevia.player.common.PlayerLaunchMode

internal object PlayerLaunchModeProviderFactory : (ParametersHolder) -> () -> PlayerLaunchMode {
    override fun invoke(it: ParametersHolder): () -> PlayerLaunchMode {
        return PlayerLaunchModeProvider
    }
}
