/*
 * Tracks which gateway ids are unlocked and unlocks one by password, returning success, wrong
 * password or an unknown error.
 */
package com.zendevia.player.common.widget.gateway.domain

import com.zendevia.player.common.widget.gateway.domain.model.GatewayUnlockResult
import kotlinx.coroutines.flow.StateFlow

internal interface GatewayRepository {
    val unlockedIdsStateFlow: StateFlow<List<String>>

    fun isUnlocked(id: String): Boolean

    suspend fun unlockGateway(id: String, password: String): GatewayUnlockResult
}
