/*
 * Keeps the viewer-count UI state in a StateFlow and folds the repository's two flows into it,
 * with one viewModelScope coroutine for each flow. Both use update with copy, so a new count keeps
 * the current visibility and a new visibility keeps the current count. Both coroutines end when
 * the view model is cleared.
 */
package com.zendevia.player.pager.livestreamplayer.internal.widget.viewercount.presentation

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zendevia.common.locale.LocaleProvider
import com.zendevia.player.pager.livestreamplayer.internal.widget.viewercount.domain.ViewerCountRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

internal class ViewerCountViewModel(
    localeProvider: LocaleProvider,
    private val viewerCountRepository: ViewerCountRepository
) : ViewModel() {

    /**
     * The locale is read once, when the view model is built.
     */
    private val _uiState = MutableStateFlow(
        ViewerCountUiState(
            locale = localeProvider.getLocale()
        )
    )
    /**
     * Read-only view of _uiState through property delegation.
     */
    internal val uiState: StateFlow<ViewerCountUiState> by this::_uiState

    init {
        viewModelScope.launch {
            viewerCountRepository.viewerCountFlow.collectLatest { viewerCount ->
                _uiState.update { it.copy(viewerCount = viewerCount) }
            }
        }

        viewModelScope.launch {
            viewerCountRepository.viewerCountEnabledFlow.collectLatest { isViewerCountVisible ->
                _uiState.update { it.copy(isViewerCountVisible = isViewerCountVisible) }
            }
        }
    }
}
