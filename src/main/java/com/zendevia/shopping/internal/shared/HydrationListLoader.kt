/*
 * Suspends until the given hydrator publishes a product list and returns that list;
 * ProductHydrationRunner calls it inside a five-second timeout.
 */
package com.zendevia.shopping.internal.shared

import com.zendevia.common.product.Product
import com.zendevia.shopping.internal.ProductHydratorImpl
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.first

/**
 * Waits for the hydrated products from the [ProductHydratorImpl]'s
 * [ProductHydratorImpl.hydrationEventsView].
 */
internal class HydrationListLoader(
    private val hydrator: ProductHydratorImpl,
) {
    suspend operator fun invoke(scope: CoroutineScope): List<Product> {
        // Only the first emission is taken.
        return hydrator.hydrationEventsView.first()
    }
}
