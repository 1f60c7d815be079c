/*
 * Holds the username for one livestream. It mirrors the data source's username events into a
 * StateFlow and lets a name set by a successful local update take priority over them. It also maps
 * update results to domain results and logs each outcome. All flows are shared in a private
 * main-dispatcher scope that destroy() cancels, after which they stop updating.
 */
package com.zendevia.player.pager.livestreamplayer.internal.live.widget.username.data

import com.zendevia.channelconn.username.LivestreamUsername
import com.zendevia.channelconn.username.LivestreamUsernameDataSource
import com.zendevia.channelconn.username.LivestreamUsernameUpdateResult
import com.zendevia.player.pager.livestreamplayer.internal.log.LivestreamLogger
import com.zendevia.player.pager.livestreamplayer.internal.widget.username.domain.UpdateUsernameResult
import com.zendevia.player.pager.livestreamplayer.internal.widget.username.domain.UsernameRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.stateIn

internal class UsernameRepositoryImpl(
    private val livestreamId: String,
    private val livestreamUsernameDataSource: LivestreamUsernameDataSource,
    private val logger: LivestreamLogger
) : UsernameRepository {

    /**
     * SupervisorJob stops one failing child from cancelling the other sharers in this scope.
     */
    private val uiScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    /**
     * Eagerly collects events from construction, even before anything observes it, and holds null
     * until the first event.
     */
    override val usernameEventStateFlow: StateFlow<LivestreamUsername?> =
        livestreamUsernameDataSource.usernameEventFlow
            .stateIn(scope = uiScope, started = SharingStarted.Eagerly, initialValue = null)

    /**
     * Stays null until a successful update. Nothing here resets it, so after that, stream events
     * no longer change usernameStateFlow.
     */
    private val _usernameStateFlow = MutableStateFlow<String?>(null)

    // A locally updated username takes precedence over the one from the event stream
    override val usernameStateFlow: StateFlow<String?> =
        combine(
            _usernameStateFlow,
            usernameEventStateFlow.filterNotNull()
        ) { localUserName, usernameEvent ->
            localUserName ?: usernameEvent.username
        }
            .stateIn(scope = uiScope, started = SharingStarted.Lazily, initialValue = null)

    override fun destroy() {
        this.uiScope.cancel()
    }

    /**
     * Only Success changes local state. Each failure leaves the state untouched and returns Failed
     * with a description.
     */
    override suspend fun updateUsername(username: String) = livestreamUsernameDataSource
        .updateUsername(username = username)
        .let { updateUsernameResult ->
            when (updateUsernameResult) {
                is LivestreamUsernameUpdateResult.Success -> {
                    logger.v("$livestreamId - Username updated - ${updateUsernameResult.newUsername}")
                    // combine emits the new name only once the event flow has produced a non-null
                    // value. Until then usernameStateFlow stays null.
                    _usernameStateFlow.value = updateUsernameResult.newUsername
                    UpdateUsernameResult.Success
                }

                LivestreamUsernameUpdateResult.Failure.NoConnection -> {
                    logger.e("$livestreamId - Error updating username - No connection")
                    UpdateUsernameResult.Failed("No connection")
                }

                LivestreamUsernameUpdateResult.Failure.TimeOut -> {
                    logger.e("$livestreamId - Error updating username - TimeOut")
                    UpdateUsernameResult.Failed("TimeOut")
                }

                is LivestreamUsernameUpdateResult.Failure.UnknownError -> {
                    logger.e("$livestreamId - Error updating username - Unknown error ${updateUsernameResult.cause}")
                    UpdateUsernameResult.Failed(updateUsernameResult.cause)
                }
            }
        }
}
