/*
 * Reads FireworkIoc.playerVersion on each call and converts it through
 * FireworkIoc.toPlayerVersion, taking no arguments.
 */
package com.zendevia.sdk

import com.zendevia.common.player.PlayerVersion

internal object PlayerVersionProvider : () -> PlayerVersion {
    override fun invoke(): PlayerVersion {
        return FireworkIoc.toPlayerVersion(FireworkIoc.playerVersion)
    }
}
