package com.zendevia.shopping.internal.productoptions

import androidx.lifecycle.ViewModel

import com.zendevia.common.player.PlayerVersion
import com.zendevia.shopping.ShoppingViewOptions
import com.zendevia.shopping.internal.AvailabilityChecker
import com.zendevia.shopping.internal.ShoppingImpl
import com.zendevia.shopping.internal.shared.ShoppingViewModel

/**
 * Gathers what the option screen reads: the player version, the shared shopping view model, the
 * availability checker and the view options. optionsFlow is built from the shared product state
 * flow.
 */
internal class ProductOptionsViewModel(
    val version: PlayerVersion,
    val shoppingSharedViewModel: ShoppingViewModel,
    val availabilityChecker: AvailabilityChecker,
    shoppingImpl: ShoppingImpl
) : ViewModel() {

    /**
     * Read once at construction, so later changes to viewOptionsFlow are not seen here.
     */
    val viewOptions: ShoppingViewOptions = shoppingImpl.viewOptionsFlow.value

    val optionsFlow = OptionsFlow(shoppingSharedViewModel.productStateFlow, this)
}
