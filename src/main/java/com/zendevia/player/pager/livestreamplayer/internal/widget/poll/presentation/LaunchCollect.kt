package com.zendevia.player.pager.livestreamplayer.internal.widget.poll.presentation

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

// Collects this flow while the owner's lifecycle is at least in the given state.
internal fun <T> Flow<T>.launchCollect(
    owner: LifecycleOwner,
    state: Lifecycle.State,
    block: suspend (T) -> Unit
) {
    // The launched job ends when the owner's lifecycle scope is cancelled.
    owner.lifecycleScope.launch {
        // Collection is cancelled when the lifecycle falls below the given state and starts again
        // from scratch when the state is reached again.
        owner.lifecycle.repeatOnLifecycle(state) {
            this@launchCollect.collect(block)
        }
    }
}
