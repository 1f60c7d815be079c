/*
 * Holds the widget's UI state in a StateFlow seeded once with the given icon, exposed read-only
 * and never updated afterwards.
 */
package com.zendevia.player.common.widget.more

import androidx.lifecycle.ViewModel
import com.zendevia.common.widget.WidgetImage
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

internal class MoreViewViewModel(icon: WidgetImage?) : ViewModel() {

    private val _uiState = MutableStateFlow(MoreViewUiState(icon = icon))
    val uiState: StateFlow<MoreViewUiState> = _uiState
}
