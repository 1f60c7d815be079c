package com.zendevia.shopping.internal.shared

import kotlinx.coroutines.CoroutineScope

/**
 * Emits a [HydrationRequest] event into the view model's event flow.
 */
internal class HydrationRequestEmitter(
    private val viewModel: ShoppingViewModel,
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        // May suspend until eventFlow accepts the HydrationRequest.
        viewModel.events.emit(HydrationRequest)
    }
}
