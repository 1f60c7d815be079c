package com.zendevia.shopping.internal.bottomsheet

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zendevia.common.player.PlayerVersion
import com.zendevia.shopping.ShoppingViewOptions
import com.zendevia.shopping.internal.ShoppingImpl
import com.zendevia.shopping.internal.log.ShoppingLogger
import com.zendevia.shopping.internal.shared.KeyMomentSelection
import com.zendevia.shopping.internal.shared.NavigationAction
import com.zendevia.shopping.internal.shared.ScreenState
import com.zendevia.shopping.internal.shared.ShoppingViewModel
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

/** The sheet's UI events: from its buttons, the lists' overscroll, the keyboard and the host. */
internal sealed class ShoppingUiEvent : KeyMomentSelection {
    object Collapse : ShoppingUiEvent()
    object Dismiss : ShoppingUiEvent()
    object KeyboardOpen : ShoppingUiEvent()
    object KeyboardClose : ShoppingUiEvent()
    object NavigateToProductPrompting : ShoppingUiEvent()
    object ExitProductPrompting : ShoppingUiEvent()
    object RefreshCart : ShoppingUiEvent()
    object NavigateBack : ShoppingUiEvent()
    object CartClicked : ShoppingUiEvent()
}

/** What the host's back press does while the sheet is shown. */
internal fun interface BackHandler {
    fun onBackPressed()
}

/** The bottom sheet's view model: its screen, its events and the CTA buttons' pending jobs. */
internal class BottomSheetViewModel(
    val playerVersion: PlayerVersion,
    shoppingViewModel: ShoppingViewModel,
    val logger: ShoppingLogger,
    val shoppingImpl: ShoppingImpl,
) : ViewModel() {

    /** The screens' shared view model. */
    val scope: ShoppingViewModel = shoppingViewModel

    val screenState: StateFlow<ScreenState> = shoppingViewModel.screenStateFlow

    val viewOptions: StateFlow<ShoppingViewOptions> = shoppingImpl.viewOptionsFlow

    private val mutableEvents = MutableSharedFlow<ShoppingUiEvent>()
    val events: SharedFlow<ShoppingUiEvent> = mutableEvents

    /** True when a screen is to be shown (a product or the cart was opened), false when shopping is left. */
    val isContentAvailable: Flow<Boolean> =
        shoppingViewModel.navigationFlow.map { it != NavigationAction.ExitShopping }

    var ctaJob: Job? = null
    var secondaryJob: Job? = null

    /** How long after a CTA tap the opened page counts as seen. */
    val delayCtaTimeInMillis: Long = CTA_WEB_VISIBILITY_DELAY_MILLIS

    /** Back goes one screen back; from the first screen it leaves shopping. */
    val backHandler = BackHandler { emitEvent(ShoppingUiEvent.NavigateBack) }

    init {
        viewModelScope.launch {
            scope.navigationFlow.collect {
                if (it == NavigationAction.ExitShopping) scope.emitEvent(ShoppingUiEvent.Dismiss)
            }
        }
    }

    fun emitEvent(event: ShoppingUiEvent) {
        when (event) {
            ShoppingUiEvent.NavigateBack -> scope.popScreen()
            ShoppingUiEvent.CartClicked -> scope.onCartClicked()
            else -> viewModelScope.launch { mutableEvents.emit(event) }
        }
    }

    private companion object {
        const val CTA_WEB_VISIBILITY_DELAY_MILLIS = 3_000L
    }
}
