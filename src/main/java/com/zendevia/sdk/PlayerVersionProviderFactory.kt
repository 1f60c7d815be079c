/*
 * Returns the shared PlayerVersionProvider itself, not a version value, so each later call of it
 * reads the player version again.
 */
package com.zendevia.sdk

import com.zendevia.common.player.PlayerVersion
import com.zendevia.di.common.ParametersHolder

internal object PlayerVersionProviderFactory : (ParametersHolder) -> () -> PlayerVersion {
    override fun invoke(it: ParametersHolder): () -> PlayerVersion {
        return PlayerVersionProvider
    }
}
