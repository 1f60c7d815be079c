package com.zendevia.shopping.internal.shared

import com.zendevia.shopping.internal.DismissEvent
import com.zendevia.shopping.internal.OpenCartEvent
import com.zendevia.shopping.internal.bottomsheet.ShoppingUiEvent
import kotlinx.coroutines.flow.FlowCollector

/**
 * What the shopping screens' shared event flow ([ShoppingViewModel.events]) carries: the analytics
 * [com.zendevia.shopping.ShoppingEvent]s, the sheet's UI events and the requests below.
 */
interface KeyMomentSelection

/** The product list was refreshed: its impressions are checked again. */
internal object RefreshRequest : KeyMomentSelection

/** The products were hydrated: their list impressions may be reported again. */
internal object HydrationRequest : KeyMomentSelection

/** The CTA was tapped while no unit matches the selected options. */
internal object CtaButtonClickUnitAndVariantNotSelectedError : KeyMomentSelection

/** Hands the host's requests ([com.zendevia.shopping.Shopping.dismiss], open cart) to the screens. */
internal class ProductsCollector(private val viewModel: ShoppingViewModel) : FlowCollector<Any> {
    override suspend fun emit(value: Any) {
        when (value) {
            DismissEvent -> viewModel.emitEvent(ShoppingUiEvent.Dismiss)
            OpenCartEvent -> viewModel.onCartClicked()
        }
    }
}
