/*
 * Keeps the set of products highlighted over a livestream in step with highlight events, and
 * reports each highlighted product's impression once. At construction it looks up the feed element
 * for the livestream id and takes its product list. It then starts two collectors in
 * viewModelScope: one replaces that list on update events, the other turns highlight, unhighlight
 * and reset events into a new HighlightProductsState. Event products are matched to the current
 * list by internalId, and events naming no known product change nothing. Clicks on highlighted
 * items are sent out through the actions flow.
 */
package com.zendevia.player.pager.livestreamplayer.internal.widget.product.presentation

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zendevia.common.livestream.LivestreamProduct
import com.zendevia.common.product.Product
import com.zendevia.datatracking.TrackingEvent
import com.zendevia.player.common.PlayerFeedElementRepository
import com.zendevia.player.pager.livestreamplayer.internal.widget.product.domain.HighlightProductEventsRepository
import com.zendevia.player.pager.livestreamplayer.internal.widget.product.domain.UpdateProductEventsRepository
import com.zendevia.player.pager.livestreamplayer.internal.widget.product.domain.model.HighlightProductEvent
import com.zendevia.utility.SingleEventFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

internal class HighlightProductsViewModel(
    private val livestreamId: String,
    private val updateProductEventsRepository: UpdateProductEventsRepository?,
    private val highlightProductEventsRepository: HighlightProductEventsRepository,
    playerFeedElementRepository: PlayerFeedElementRepository,
) : ViewModel() {

    /**
     * Construction throws IllegalArgumentException when the repository has no feed element for
     * this id.
     */
    private val feedElement = playerFeedElementRepository.getFeedElementById(livestreamId) ?: throw IllegalArgumentException("FeedElement with id $livestreamId not found")
    /**
     * Mutable because update events replace it, so later highlight events resolve against the
     * newest list.
     */
    private var products = feedElement.products

    private val _uiState = MutableStateFlow(HighlightProductsState())
    val uiState: StateFlow<HighlightProductsState> = _uiState

    private val _actions = SingleEventFlow<UiAction>()
    val actions: SharedFlow<UiAction> = _actions

    /**
     * Products whose impression was already reported. Unhighlighting drops entries and a reset
     * clears them all, so a product that is highlighted again is reported again.
     */
    private val impressions = mutableSetOf<Product>()

    /**
     * Runs after the fields above are set, because both collectors read products, _uiState and
     * impressions.
     */
    init {
        observeUpdateProductsEvents()
        observeHighlightEvents()
    }

    /**
     * Reports each product that is highlighted and not yet in impressions, then records it.
     * Example: highlighted {A, B} and impressions {A} reports only B and leaves impressions as {A,
     * B}. A second call then reports nothing. A null callback still marks the products as
     * impressed.
     */
    fun onImpressed(onProductImpression: ((Product) -> Unit)?) {
        val highlightedProducts = _uiState.value.highlightedItems.map { it.id }.toSet()

        val impressionList = products
            .filter {
                it.internalId in highlightedProducts && it !in impressions
            }
            .toList()

        impressionList.forEach { product ->
            onProductImpression?.invoke(product)
        }
        impressions.addAll(impressionList)
    }

    private fun observeUpdateProductsEvents() {
        // Without an update repository, products stays as it was taken from the feed element.
        updateProductEventsRepository?.let { repository ->
            repository.updateProductsEventsFlow
                .distinctUntilChanged()
                .onEach { newProducts ->
                    products = newProducts
                }
                .launchIn(viewModelScope)
        }
    }

    private fun observeHighlightEvents() {
        // distinctUntilChanged skips an event equal to the one just before it.
        highlightProductEventsRepository
            .highlightProductEventsFlow
            .distinctUntilChanged()
            .onEach { highlightProductEvent ->
                when (highlightProductEvent) {
                    is HighlightProductEvent.SingleProduct.Highlighted -> {
                        handleSingleHighlight(highlightProductEvent.product)
                    }

                    is HighlightProductEvent.SingleProduct.UnHighlighted -> {
                        handleSingleUnHighlight(highlightProductEvent.product)
                    }

                    is HighlightProductEvent.MultipleProduct.Highlighted -> {
                        handleMultipleHighlight(highlightProductEvent.products)
                    }

                    is HighlightProductEvent.MultipleProduct.UnHighlighted -> {
                        handleMultipleUnHighlight(highlightProductEvent.products)
                    }

                    is HighlightProductEvent.Reset -> {
                        handleReset(highlightProductEvent)
                    }
                }
            }
            .launchIn(viewModelScope)
    }

    /**
     * A single highlight replaces the whole highlighted set with this one product. The multiple
     * variant adds to the set instead.
     */
    private fun handleSingleHighlight(livestreamProduct: LivestreamProduct) {
        val product = products.find { it.internalId == livestreamProduct.id }
            ?: return

        val item = product.toHighlightedItem()
        val newUiState = _uiState.value.copy(
            highlightedItems = setOf(item)
        )
        updateScreenState(newUiState)
    }

    /**
     * Removes this product's item from the set and forgets its impression, so highlighting it
     * again reports it again.
     */
    private fun handleSingleUnHighlight(livestreamProduct: LivestreamProduct) {
        val product = products.find { it.internalId == livestreamProduct.id }
            ?: return

        val item = product.toHighlightedItem()
        val newUiState = _uiState.value.copy(
            highlightedItems = uiState.value.highlightedItems - item
        )

        impressions.removeAll { it.internalId == livestreamProduct.id }
        updateScreenState(newUiState)
    }

    /**
     * Adds the matched products to the existing set. Ids with no matching product are ignored, and
     * the state is left untouched if none match.
     */
    private fun handleMultipleHighlight(livestreamProducts: List<LivestreamProduct>) {
        val productIds = livestreamProducts.map { it.id }
        val filteredProducts = products.filter { product ->
            productIds.contains(product.internalId)
        }

        if (filteredProducts.isEmpty()) return

        val items = filteredProducts
            .map { it.toHighlightedItem() }
            .toSet()

        val newUiState = _uiState.value.copy(
            highlightedItems = _uiState.value.highlightedItems + items
        )
        updateScreenState(newUiState)
    }

    /**
     * Mirrors handleMultipleHighlight: it removes the matched items and forgets their impressions,
     * and does nothing if no id matches.
     */
    private fun handleMultipleUnHighlight(livestreamProducts: List<LivestreamProduct>) {
        val productIds = livestreamProducts.map { it.id }
        val filteredProducts = products.filter { product ->
            productIds.contains(product.internalId)
        }

        if (filteredProducts.isEmpty()) return

        // The impression is cleared inside the map, so it is cleared only for products that exist
        // in the list.
        val items = filteredProducts.map { product ->
            impressions.removeAll { it.internalId == product.internalId }
            product.toHighlightedItem()
        }.toSet()

        val newUiState = _uiState.value.copy(
            highlightedItems = _uiState.value.highlightedItems - items
        )
        updateScreenState(newUiState)
    }

    /**
     * Replaces the set with those of the event's products that exist in the list, which may leave
     * it empty, and forgets every impression.
     */
    private fun handleReset(resetEvent: HighlightProductEvent.Reset) {
        val productIds = resetEvent.highlightProducts.map { it.id }
        val items = products.filter { product ->
            productIds.contains(product.internalId)
        }
            .map { it.toHighlightedItem() }
            .toSet()

        impressions.clear()
        updateScreenState(uiState.value.copy(highlightedItems = items))
    }

    /**
     * Launched in a coroutine because emit suspends.
     */
    private fun sendScreenAction(action: UiAction) {
        viewModelScope.launch { _actions.emit(action) }
    }

    /**
     * onClick captures the receiver, so the click action carries the full Product and not only its
     * id.
     */
    private fun Product.toHighlightedItem(): HighlightedItem = HighlightedItem(
        id = internalId,
        url = image?.url,
        onClick = {
            sendScreenAction(UiAction.OnProductClicked(this))
        }
    )

    private fun Product.toProductPayload(): TrackingEvent.VisitorEvent.Shopping.ProductPayload =
        TrackingEvent.VisitorEvent.Shopping.ProductPayload(
            productId = internalId,
            productName = name,
            productBrand = "",
            productVariant = "",
            sellingPrice = 0.0,
            currencyIso = currency,
            quantity = "1",
            customProperties = emptyMap(),
            merchantBusinessId = businessStore?.id,
        )

    /**
     * Emitting to a MutableStateFlow sets its value, and collectors are not notified again for a
     * state equal to the current one.
     */
    private fun updateScreenState(state: HighlightProductsState) {
        viewModelScope.launch { _uiState.emit(state) }
    }

}
