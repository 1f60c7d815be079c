/*
 * A no-argument provider that reads FireworkIoc.launchMode on each call and converts it with
 * FireworkIoc.toPlayerLaunchMode.
 */
package com.zendevia.sdk

import com.zendevia.player.common.PlayerLaunchMode

internal object PlayerLaunchModeProvider : () -> PlayerLaunchMode {
    override fun invoke(): PlayerLaunchMode {
        return FireworkIoc.toPlayerLaunchMode(FireworkIoc.launchMode)
    }
}
