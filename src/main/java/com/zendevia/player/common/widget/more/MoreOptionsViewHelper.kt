/*
 * Tracks more-options visibility in a state flow that starts at false, readable as a stream or as
 * a snapshot.
 */
package com.zendevia.player.common.widget.more

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

internal class MoreOptionsViewHelper {

    private val _isMorOptionsVisibleFlow = MutableStateFlow(false)

    val isMorOptionsVisibleFlow: StateFlow<Boolean>
        get() = _isMorOptionsVisibleFlow

    val isVisible: Boolean
        get() = isMorOptionsVisibleFlow.value

    fun onMoreOptionsVisibilityChanged(isVisible: Boolean) {
        // Setting the current value again emits nothing, because a state flow skips equal values.
        _isMorOptionsVisibleFlow.value = isVisible
    }
}
