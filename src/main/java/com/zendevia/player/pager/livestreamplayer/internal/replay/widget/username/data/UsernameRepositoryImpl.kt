/*
 * Gives replay a username repository with no backend: both state flows start at null and nothing
 * here writes to them, so observers see no name unless a holder of these mutable flows sets one.
 */
package com.zendevia.player.pager.livestreamplayer.internal.replay.widget.username.data

import com.zendevia.channelconn.username.LivestreamUsername
import com.zendevia.player.pager.livestreamplayer.internal.widget.username.domain.UpdateUsernameResult
import com.zendevia.player.pager.livestreamplayer.internal.widget.username.domain.UsernameRepository
import kotlinx.coroutines.flow.MutableStateFlow

internal class UsernameRepositoryImpl : UsernameRepository {
    override val usernameStateFlow: MutableStateFlow<String?> = MutableStateFlow(null)
    override val usernameEventStateFlow: MutableStateFlow<LivestreamUsername?> = MutableStateFlow(null)
    /**
     * Reports success without storing the name or emitting it to either flow.
     */
    override suspend fun updateUsername(username: String) =
        UpdateUsernameResult.Success

    override fun destroy() = Unit
}
