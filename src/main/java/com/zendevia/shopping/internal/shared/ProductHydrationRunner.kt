/*
 * Lets the registered hydration listener enrich a product list, returning the hydrated list or
 * else the original one. The listener runs on the IO dispatcher with a ProductHydratorImpl, while
 * the caller waits through HydrationListLoader for the hydrator's first list, capped at five
 * seconds; the hydrator's scope is cancelled afterwards in every case.
 */
package com.zendevia.shopping.internal.shared

import com.zendevia.common.product.Product
import com.zendevia.shopping.internal.ProductHydratorImpl
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout

/**
 * Runs the product hydration listener with a [ProductHydratorImpl] for the products.
 *
 * Falls back to the incoming products after a 5s timeout or on error.
 *
 * @param products Incoming list of products.
 */
internal class ProductHydrationRunner(
    private val viewModel: ShoppingViewModel,
    private val products: List<Product>,
) {

    suspend operator fun invoke(scope: CoroutineScope): List<Product> {
        // With no listener or nothing to hydrate, the input comes back untouched and no hydrator
        // is created.
        if (viewModel.shoppingImpl.onProductHydrationListener == null || products.isEmpty()) {
            return products
        }

        val hydrator = ProductHydratorImpl(products)
        try {
            return try {
                scope.launch(Dispatchers.IO) {
                    val shoppingImpl = viewModel.shoppingImpl
                    val videoInfo = viewModel.videoInfo
                    shoppingImpl.onProductHydrationListener?.onProductHydration(
                        products,
                        hydrator,
                        videoInfo,
                    )
                }

                // Waiting ends at the first list the hydrator emits; the launched listener job
                // itself is not awaited.
                withTimeout(5000L) {
                    HydrationListLoader(hydrator).invoke(scope)
                }
            } catch (e: TimeoutCancellationException) {
                products
            } catch (e: Exception) {
                products
            }
        } finally {
            hydrator.scope.coroutineContext.cancel()
        }
    }
}
