/*
 * Handles shared key-moment events. A refresh schedules an impressions check, a hydration empties
 * the view model's tracked products, and other events are ignored.
 */
package com.zendevia.shopping.internal.products

import com.zendevia.shopping.internal.shared.HydrationRequest
import com.zendevia.shopping.internal.shared.KeyMomentSelection
import com.zendevia.shopping.internal.shared.RefreshRequest

internal suspend fun ProductsFragment.handleBranchEvent(event: KeyMomentSelection) {
    when (event) {
        is RefreshRequest -> impressionsTracker.scheduleImpressionsCheckNoRepeat()
        is HydrationRequest -> viewModel.trackedProducts.clear()
        else -> {}
    }
}
