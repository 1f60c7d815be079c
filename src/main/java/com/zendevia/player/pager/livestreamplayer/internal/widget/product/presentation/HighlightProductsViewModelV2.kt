/*
 * Keeps the set of highlighted products shown for one livestream and updates it from highlight,
 * sold-out and product-update event flows. The collectors started in init, and the public methods
 * called by the view, all work on one shared `products` list and read the current `uiState` before
 * writing a new one. Each event id is resolved against `products` by `internalId`, so an id with
 * no matching product changes nothing. A separate `impressions` set makes `onImpressed` report
 * each highlighted product once, until that product is un-highlighted or a reset clears the set.
 */
package com.zendevia.player.pager.livestreamplayer.internal.widget.product.presentation

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zendevia.common.livestream.LivestreamProduct
import com.zendevia.common.locale.LocaleProvider
import com.zendevia.common.product.Product
import com.zendevia.datatracking.TrackingEvent
import com.zendevia.player.common.PlayerFeedElementRepository
import com.zendevia.player.pager.livestreamplayer.internal.widget.product.domain.HighlightProductEventsRepository
import com.zendevia.player.pager.livestreamplayer.internal.widget.product.domain.SoldOutProductEventsRepository
import com.zendevia.player.pager.livestreamplayer.internal.widget.product.domain.UpdateProductEventsRepository
import com.zendevia.player.pager.livestreamplayer.internal.widget.product.domain.model.HighlightProductEvent
import com.zendevia.player.pager.livestreamplayer.internal.widget.product.domain.model.SoldOutProductEvent
import com.zendevia.shopping.internal.getPriceLabels
import com.zendevia.utility.SingleEventFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import java.util.Locale

/**
 * Construction fails unless `livestreamId` matches a feed element. The update and sold-out
 * repositories are optional, and when one is null its events are never observed.
 */
@Suppress("LongParameterList", "TooManyFunctions")
internal class HighlightProductsViewModelV2(
    private val livestreamId: String,
    private val localeProvider: LocaleProvider,
    private val updateProductEventsRepository: UpdateProductEventsRepository?,
    private val highlightProductEventsRepository: HighlightProductEventsRepository,
    private val soldOutProductEventsRepository: SoldOutProductEventsRepository?,
    playerFeedElementRepository: PlayerFeedElementRepository
) : ViewModel() {

    /**
     * Throws IllegalArgumentException when the repository has no element with this id, so a
     * missing element fails creation of the view model itself.
     */
    private val feedElement =
        playerFeedElementRepository.getFeedElementById(livestreamId)
            ?: throw IllegalArgumentException("FeedElement with id $livestreamId not found")

    /**
     * Working copy of the livestream's products. It is replaced by update events and
     * `handleProductsUpdate`, and rewritten by the sold-out handlers, which change
     * `isDisabledByHost`.
     */
    private var products = feedElement.products

    private val _uiState = MutableStateFlow(HighlightProductsStateV2())
    val uiState: StateFlow<HighlightProductsStateV2> = _uiState

    /**
     * One-off UI actions; `sendScreenAction` emits into it.
     */
    private val _actions = SingleEventFlow<UiAction>()
    val actions: SharedFlow<UiAction> = _actions

    // Used to track when the impression event for a product is sent. Helps to avoid duplicated impression events
    private val impressions = mutableSetOf<Product>()

    /**
     * Each observer collects in `viewModelScope`, so every collection stops when the view model is
     * cleared.
     */
    init {
        observeUpdateProductsEvents()
        observeHighlightEvents()
        observeSoldOutEvents()
    }

    private fun handleDisableProduct(event: SoldOutProductEvent.SingleProduct.Disabled) {
        handleSoldOutProductStatus(event, isDisable = true)
    }

    private fun handleEnableProduct(event: SoldOutProductEvent.SingleProduct.Enabled) {
        handleSoldOutProductStatus(event, isDisable = false)
    }

    /**
     * Adds to the items already highlighted instead of replacing them. Example: highlighted {A},
     * event [B, X] with X unknown gives {A, B}. If no id matches a known product, it returns and
     * the state is left as it was.
     */
    private fun handleMultipleHighlight(livestreamProducts: List<LivestreamProduct>) {
        val productIds = livestreamProducts.map { it.id }
        val products = this.products.filter { product ->
            productIds.contains(product.internalId)
        }.takeIf {
            it.isNotEmpty()
        } ?: return

        val highlightedProducts = products.map {
            toHighlightedItem(it, localeProvider.locale)
        }.toSet()

        updateScreenState(
            uiState.value.copy(
            highlightedItems = uiState.value.highlightedItems.plus(highlightedProducts)
        ))
    }

    /**
     * Also drops each matched product from `impressions`, so a later highlight of the same product
     * reports a new impression. Ids with no product in `products` are skipped, and if none match,
     * nothing is removed.
     */
    private fun handleMultipleUnHighlight(livestreamProducts: List<LivestreamProduct>) {
        val productIds = livestreamProducts.map { it.id }
        val products = this.products.filter { product ->
            productIds.contains(product.internalId)
        }.takeIf {
            it.isNotEmpty()
        } ?: return

        val highlightedProducts = products.map { product ->
            impressions.removeAll { impressedProducts ->
                impressedProducts.internalId == product.internalId
            }
            toHighlightedItem(product, localeProvider.locale)
        }.toSet()

        // Items are matched by id, so an item is removed even when its product changed after it
        // was highlighted.
        val removedIds = highlightedProducts.map { it.id }
        val result = uiState.value.highlightedItems.filterNot { removedIds.contains(it.id) }.toSet()

        updateScreenState(
            uiState.value.copy(
            highlightedItems = result
        ))
    }

    /**
     * Replaces the whole set with the listed products and clears all impressions. Unlike the
     * multiple-highlight path, it does not return early: when no id matches, the set becomes
     * empty.
     */
    private fun handleReset(resetEvent: HighlightProductEvent.Reset) {
        val productIds = resetEvent.highlightProducts.map { it.id }
        val products = this.products.filter { product ->
            productIds.contains(product.internalId)
        }
        val highlightedItems = products.map {
            toHighlightedItem(it, localeProvider.locale)
        }.toSet()

        impressions.clear()
        updateScreenState(
            uiState.value.copy(
                highlightedItems = highlightedItems
            ))
    }

    /**
     * Treats the event as the full list of disabled products. Any product not listed gets
     * `isDisabledByHost = false`. Listed highlighted items become unavailable. The others take
     * availability from their product once the flag is cleared.
     */
    private fun handleResetDisabledProduct(event: SoldOutProductEvent.Reset) {
        products = products.map { product ->
            val isDisabled = event.disabledProducts.any { product.internalId == it.id }
            product.copy(isDisabledByHost = isDisabled)
        }

        val disabledIds = event.disabledProducts.map { it.id }
        val updatedHighlightedItems = uiState.value.highlightedItems.map { item ->
            val isDisabled = disabledIds.contains(item.id)
            if (isDisabled) {
                item.copy(
                    isAvailable = false,
                    product = item.product.copy(isDisabledByHost = true)
                )
            } else {
                val enabledProduct = item.product.copy(isDisabledByHost = false)
                item.copy(
                    isAvailable = enabledProduct.isAvailable,
                    product = enabledProduct
                )
            }
        }.toSet()

        updateScreenState(
            uiState.value.copy(
            highlightedItems = updatedHighlightedItems
        ))
    }

    /**
     * Replaces the set with exactly one item. An id not found in `products` leaves the current
     * highlight untouched.
     */
    private fun handleSingleHighlight(livestreamProduct: LivestreamProduct) {
        val product = products.find {
            it.internalId == livestreamProduct.id
        } ?: return

        val highlightedItem = toHighlightedItem(product, localeProvider.locale)

        // When new highlight event is received empty the list to allow only 1 highlighted item at the time
        updateScreenState(
            uiState.value.copy(
                highlightedItems = setOf(highlightedItem)
            ))
    }

    /**
     * Returns early when the id is not in `products`, even if an item with that id is still
     * highlighted.
     */
    private fun handleSingleUnHighlight(livestreamProduct: LivestreamProduct) {
        val product = products.find {
            it.internalId == livestreamProduct.id
        } ?: return

        // Matched by id (an item's id is its product's internalId), as for several products, so a
        // product changed since its highlight goes too.
        val result = uiState.value.copy(
            highlightedItems = uiState.value.highlightedItems.filterNot { it.id == product.internalId }.toSet()
        )

        impressions.removeAll {
            it.internalId == livestreamProduct.id
        }

        updateScreenState(result)
    }

    /**
     * Sets the flag on the product whose id matches the event and keeps that copy for the
     * highlight update. When nothing matches, `products` is reassigned with the same contents and
     * the method returns before touching the state.
     */
    private fun handleSoldOutProductStatus(
        event: SoldOutProductEvent.SingleProduct,
        isDisable: Boolean
    ) {
        var disabledProduct: Product? = null
        products = products.map { product ->
            if (product.internalId == event.product.id) {
                product.copy(isDisabledByHost = isDisable).also {
                    disabledProduct = it
                }
            } else {
                product
            }
        }

        val matchedProduct = disabledProduct ?: return

        // Only the matching highlighted item changes. Its `isAvailable` is copied from the updated
        // product's own `isAvailable`.
        val result = uiState.value.highlightedItems.map { item ->
            if (item.id == matchedProduct.internalId) {
                item.copy(
                    isAvailable = matchedProduct.isAvailable,
                    product = matchedProduct
                )
            } else {
                item
            }
        }.toSet()
        updateScreenState(
            uiState.value.copy(
                highlightedItems = result
            ))
    }

    /**
     * Observing events
     */

    private fun observeHighlightEvents() {
        // Null events are dropped. The `when` covers the five highlight event types, one handler
        // each.
        highlightProductEventsRepository.highlightProductEventsFlow.filterNotNull()
            .onEach {
                when (it) {
                    is HighlightProductEvent.SingleProduct.Highlighted -> handleSingleHighlight(it.product)
                    is HighlightProductEvent.SingleProduct.UnHighlighted -> handleSingleUnHighlight(it.product)
                    is HighlightProductEvent.MultipleProduct.Highlighted -> handleMultipleHighlight(it.products)
                    is HighlightProductEvent.MultipleProduct.UnHighlighted -> handleMultipleUnHighlight(it.products)
                    is HighlightProductEvent.Reset -> handleReset(it)
                }
            }.launchIn(viewModelScope)
    }

    private fun observeSoldOutEvents() {
        // With no sold-out repository, disable and enable events never reach this view model.
        val soldOutProductEventsRepository = soldOutProductEventsRepository ?: return
        soldOutProductEventsRepository.soldOutProductEventFlow.filterNotNull()
            .onEach {
                when (it) {
                    is SoldOutProductEvent.SingleProduct.Disabled -> handleDisableProduct(it)
                    is SoldOutProductEvent.SingleProduct.Enabled -> handleEnableProduct(it)
                    is SoldOutProductEvent.Reset -> handleResetDisabledProduct(it)
                }
            }.launchIn(viewModelScope)
    }

    private fun observeUpdateProductsEvents() {
        val updateProductEventsRepository = updateProductEventsRepository ?: return
        updateProductEventsRepository.updateProductsEventsFlow.filterNotNull()
            .onEach {
                // Replaces the list but leaves the highlighted items as they are. They keep their
                // old product data until another event rebuilds them, unlike
                // `handleProductsUpdate`.
                products = it
            }.launchIn(viewModelScope)
    }

    /**
     * Mappers
     */

    private fun toHighlightedItem(product: Product, locale: Locale): HighlightedItemV2 {
        // The item's `id` is the product's `internalId`. Every handler matches highlighted items
        // by this value.
        val priceLabels = product.getPriceLabels(locale)
        return HighlightedItemV2(
            id = product.internalId,
            url = product.image?.url,
            name = product.name,
            price = priceLabels.price,
            originalPrice = priceLabels.originalPrice,
            discount = priceLabels.discount,
            isAvailable = product.isAvailable,
            hidePrice = product.hidePrice,
            product = product
        )
    }


    private fun toProductPayload(product: Product) =
        TrackingEvent.VisitorEvent.Shopping.ProductPayload(
            productId = product.internalId,
            productName = product.name,
            productBrand = "",
            productVariant = "",
            sellingPrice = .0,
            currencyIso = product.currency,
            quantity = "1",
            customProperties = mapOf(),
            merchantBusinessId = product.businessStore?.id
        )

    /**
     * The new state is emitted from a coroutine in `viewModelScope` rather than set directly.
     */
    private fun updateScreenState(state: HighlightProductsStateV2) {
        viewModelScope.launch {
            _uiState.emit(state)
        }
    }

    /**
     * Public API used by the View
     */

    fun handleProductsUpdate(hydratedProducts: List<Product>) {
        // Replaces `products` and rebuilds each highlighted item from the new list. Ids no longer
        // present are dropped. Example: highlighted {A, B}, new list [A', C] gives {A'}.
        products = hydratedProducts

        val result = uiState.value.highlightedItems.map { it.id }.let { ids ->
            hydratedProducts.filter {
                ids.contains(it.internalId)
            }
        }.map {
            toHighlightedItem(it, localeProvider.locale)
        }.toSet()

        updateScreenState(
            uiState.value.copy(
            highlightedItems = result
        ))
    }

    /**
     * Sends impression event for highlighted items
     */
    fun onImpressed(onProductImpression: ((Product) -> Unit)?) {
        // Reports only highlighted products not already in `impressions`, then records them.
        // Example: highlighted {A, B}, impressions {A} reports B only, and a second call reports
        // nothing. With a null callback, the products are still recorded without being reported.
        val currentIds = uiState.value.highlightedItems.map { it.id }.toSet()
        val newImpressedProducts = products.filter { product ->
            currentIds.contains(product.internalId) && impressions.none { it.internalId == product.internalId }
        }

        newImpressedProducts.forEach { product ->
            onProductImpression?.invoke(product)
        }

        impressions.addAll(newImpressedProducts)
    }

    /**
     * Emits from a coroutine in `viewModelScope`, so the caller does not need to be in a
     * coroutine.
     */
    fun sendScreenAction(action: UiAction) {
        viewModelScope.launch {
            _actions.emit(action)
        }
    }
}
