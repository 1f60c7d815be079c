package com.zendevia.player.pager.livestreamplayer.internal.widget.heart.domain

import cy.g_2

/**
 * Read-only view of heart events and whether heart counting is enabled.
 */
internal interface HeartRepository {
    val heartFlow: g_2<*>
    val heartCountEnabledFlow: g_2<Boolean>
}
