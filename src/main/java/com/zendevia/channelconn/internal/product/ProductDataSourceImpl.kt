/*
 * Builds the three product flows of a channel from the raw message stream and from the entity
 * manager's highlight and toggle flows, and parses product payloads for them. Each flow is cold:
 * collecting it wraps the collector in a fresh mapper that reads this data source. The deals list
 * is shared state. ProductMessageMapper replaces it on each successful reply, and parseProducts
 * reads it when discounting, so products parsed before the first reply carry no discount.
 */
package com.zendevia.channelconn.internal.product

import com.zendevia.channelconn.deal.DiscountType
import com.zendevia.channelconn.deal.LivestreamProductDeal
import com.zendevia.channelconn.internal.LivestreamMessage
import com.zendevia.channelconn.internal.LivestreamWebSocketControllerImpl
import com.zendevia.channelconn.internal.MessageObservable
import com.zendevia.channelconn.internal.entity.EntityManager
import com.zendevia.channelconn.product.LivestreamProduct
import com.zendevia.channelconn.product.LivestreamProductDataSource
import com.zendevia.channelconn.product.LivestreamProductDisableEvent
import com.zendevia.channelconn.product.LivestreamProductHighlightEvent
import com.zendevia.common.player.PlayerVersion
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import com.zendevia.channelconn.internal.entity.EntityToggleEvent
import com.zendevia.channelconn.internal.entity.EntityEvent
import kotlin.math.max

internal class ProductDataSourceImpl(
    val version: PlayerVersion,
    messageObservable: MessageObservable,
    livestreamEntityDataSource: EntityManager,
    val gson: Gson
) : LivestreamProductDataSource {
    companion object {
        val TOPICS = listOf("update_product", "phx_reply")
    }

    /**
     * This list is replaced as a whole rather than merged, and an empty list leaves every parsed
     * price unchanged.
     */
    var deals: List<LivestreamProductDeal> = listOf()

    /**
     * Requires the observable to be a LivestreamWebSocketControllerImpl; with any other
     * implementation, construction throws ClassCastException.
     */
    override val productsFlow: Flow<List<LivestreamProduct>> = ProductFlow(
        (messageObservable as LivestreamWebSocketControllerImpl).messageFlow,
        this
    )

    override val productHighlightEventFlow: Flow<LivestreamProductHighlightEvent> =
        ProductEntityFlow(livestreamEntityDataSource.highlightFlow, this)

    override val productDisableEventFlow: Flow<LivestreamProductDisableEvent> =
        ProductItemFlow(livestreamEntityDataSource.toggleFlow, this)

    fun parseProducts(message: LivestreamMessage): ArrayList<LivestreamProduct>? {
        // A payload without a list under products gives null, which the mapper drops. An empty
        // list gives an empty ArrayList, which is still emitted.
        val products = message.payload["products"] as? List<Map<*, *>> ?: return null
        return ArrayList(
            products.mapNotNull {
                try {
                    // Each entry is written back to JSON and read as a LivestreamProduct. An entry
                    // that fails with JsonSyntaxException is dropped without failing the rest.
                    // Each parse creates fresh objects, so a discount is never applied twice to
                    // the same instance.
                    gson.fromJson(
                        gson.toJson(it),
                        LivestreamProduct::class.java
                    )?.let { product ->
                        try {
                            applyDealDiscount(product)
                            product
                        } catch (cause: JsonSyntaxException) {
                            null
                        }
                    }
                } catch (cause: JsonSyntaxException) {
                    null
                }
            }
        )
    }

    // Applies the product's deal to every unit, keeping the higher price as the original one
    private fun applyDealDiscount(product: LivestreamProduct) {
        // Only the first deal with a matching product id is used. A missing deal, or a
        // discountAmount that is not a number, leaves the product untouched.
        val deal = deals.firstOrNull { it.productId == product.id }

        deal?.discountAmount?.toDoubleOrNull()?.let { amount ->
            product.productUnits.forEach { unit ->
                unit.unitOriginalPrice = max(unit.unitPrice, unit.unitOriginalPrice)
                when (deal.discountType) {
                    DiscountType.PERCENTAGE -> {
                        // For example, take price 80 with original 100 and a 25 percent deal: the
                        // original stays max(80, 100) = 100, and the price becomes 80 × 0.75 = 60.
                        unit.unitPrice *= (1 - amount / 100)
                    }

                    DiscountType.FIXED_AMOUNT -> {
                        // The price is clamped at zero, so a fixed discount of 100 on a price of
                        // 80 gives 0, not -20.
                        unit.unitPrice = max(0.0, unit.unitPrice - amount)
                    }

                    else -> {
                        /* no-op */
                    }
                }
            }
        }
    }
}

/** The product lists of the channel, through ProductMessageMapper. */
@Suppress("UNCHECKED_CAST")
internal class ProductFlow(private val upstream: Flow<LivestreamMessage>, private val dataSource: ProductDataSourceImpl) : Flow<List<LivestreamProduct>> {
    /**
     * The unchecked cast relies on type erasure; the mapper emits only product lists, so the
     * collector receives the declared type.
     */
    override suspend fun collect(collector: FlowCollector<List<LivestreamProduct>>) =
        upstream.collect(ProductMessageMapper(collector as FlowCollector<Any?>, dataSource))
}

/** The product highlight events, through HighlightEventMapper. */
@Suppress("UNCHECKED_CAST")
internal class ProductEntityFlow(private val upstream: Flow<EntityEvent>, private val dataSource: ProductDataSourceImpl) : Flow<LivestreamProductHighlightEvent> {
    /**
     * As with ProductFlow, each collection starts a separate upstream collection with its own
     * mapper.
     */
    override suspend fun collect(collector: FlowCollector<LivestreamProductHighlightEvent>) =
        upstream.collect(HighlightEventMapper(collector as FlowCollector<Any?>, dataSource))
}

/** The product sold-out (disable/enable) events, through DisableEventMapper. */
@Suppress("UNCHECKED_CAST")
internal class ProductItemFlow(private val upstream: Flow<EntityToggleEvent>, private val dataSource: ProductDataSourceImpl) : Flow<LivestreamProductDisableEvent> {
    override suspend fun collect(collector: FlowCollector<LivestreamProductDisableEvent>) =
        upstream.collect(DisableEventMapper(collector as FlowCollector<Any?>, dataSource))
}
