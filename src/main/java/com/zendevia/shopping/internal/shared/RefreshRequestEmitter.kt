package com.zendevia.shopping.internal.shared

import kotlinx.coroutines.CoroutineScope

/**
 * Emits a [RefreshRequest] event into the view model's event flow.
 */
internal class RefreshRequestEmitter(
    private val viewModel: ShoppingViewModel,
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        // May suspend until eventFlow accepts the RefreshRequest.
        viewModel.events.emit(RefreshRequest)
    }
}
