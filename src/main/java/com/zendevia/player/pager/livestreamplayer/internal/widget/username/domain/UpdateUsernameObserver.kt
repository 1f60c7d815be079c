/*
 * Process-wide holder of username state that any code can read as StateFlows and push into through
 * the two notify methods. Username changes and the editable and hidden flags live in separate
 * flows, each starting from its default state object.
 */
package com.zendevia.player.pager.livestreamplayer.internal.widget.username.domain

import com.zendevia.player.pager.livestreamplayer.Livestream
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

internal object UpdateUsernameObserver {

    private val _updateUsernameFlow = MutableStateFlow(UsernameState())

    val updateUsernameFlow: StateFlow<UsernameState> = _updateUsernameFlow

    private val _updateUsernameConfigFlow = MutableStateFlow(UsernameConfigState())

    val updateUsernameConfigFlow: StateFlow<UsernameConfigState> = _updateUsernameConfigFlow

    fun notifyUpdateUsername(username: String?) {
        // Setting notify to true marks the value as pushed; because StateFlow skips equal values,
        // pushing the same username twice in a row emits only once.
        _updateUsernameFlow.value = _updateUsernameFlow.value.copy(username = username, notify = true)
    }

    fun notifyUpdateUsernameConfig(config: Livestream.UsernameConfiguration) {
        // Only the two flags are copied, so any other fields of the config state keep their
        // previous values.
        _updateUsernameConfigFlow.value = _updateUsernameConfigFlow.value.copy(
            isEditable = config.isEditable,
            isHidden = config.isHidden
        )
    }
}
