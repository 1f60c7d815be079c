/*
 * Handles shared key-moment events with two separate type checks. A refresh schedules an
 * impressions check and a hydration clears tracked products; any other event does nothing.
 */
package com.zendevia.shopping.internal.products

import com.zendevia.shopping.internal.shared.HydrationRequest
import com.zendevia.shopping.internal.shared.KeyMomentSelection
import com.zendevia.shopping.internal.shared.RefreshRequest

internal suspend fun ProductsFragment.handleEvent(event: KeyMomentSelection) {
    if (event is RefreshRequest) {
        impressionsTracker.scheduleImpressionsCheckNoRepeat()
    }
    if (event is HydrationRequest) {
        viewModel.trackedProducts.clear()
    }
}
