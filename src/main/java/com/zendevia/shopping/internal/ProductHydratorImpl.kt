/*
 * Holds a mutable copy of a product list that callers change one product at a time with hydrate,
 * then publish with completeHydration. completeHydration returns the list and also emits it from a
 * background coroutine. Both methods lock the same instance monitor.
 */
package com.zendevia.shopping.internal

import com.zendevia.common.product.Product
import com.zendevia.shopping.ProductHydrator
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch

internal class ProductHydratorImpl(products: List<Product>) : ProductHydrator {
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    /**
     * With replay = 1, a collector that subscribes after completeHydration still receives the last
     * emitted list.
     */
    private val hydrationEvents = MutableSharedFlow<List<Product>>(replay = 1)

    val hydrationEventsView: SharedFlow<List<Product>> = hydrationEvents

    private val products = products.toMutableList()

    @Synchronized
    override fun hydrate(
        productId: String,
        builderBlock: ProductHydrator.ProductBuilder.() -> ProductHydrator.ProductBuilder
    ) {
        // An unknown id returns with no change and no error.
        products.firstOrNull { it.id == productId } ?: return

        val index = products.indexOfFirst { it.id == productId }
        val oldProduct = products[index]
        val updatedProduct = builderBlock(ProductHydrator.ProductBuilder(oldProduct)).product
        products.removeAt(index)
        // Removing and re-inserting at the same index keeps the product in its original position.
        products.add(index, updatedProduct)
    }

    @Synchronized
    override fun completeHydration(): List<Product> {
        scope.launch {
            hydrationEvents.emit(products)
        }
        return products
    }
}
