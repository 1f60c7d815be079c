/*
 * Callback that launches, in the view model's scope, a request for the restream event repository
 * to proceed to the given restream id; invoke returns at once.
 */
package com.zendevia.player.pager.livestreamplayer.internal.live

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

internal class RestreamEventProceeder(private val viewModel: LiveViewModel) : Function1<Long, Unit> {

    override fun invoke(fromRestreamId: Long) {
        viewModel.viewModelScope.launch {
            viewModel.restreamEventRepository.proceedTo(fromRestreamId)
        }
    }
}
