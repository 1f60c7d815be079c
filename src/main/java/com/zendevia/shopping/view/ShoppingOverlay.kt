/*
 * Wraps a shopping bottom sheet in a layout that can sit over other content. The sheet is created
 * and added once at construction, starts invisible, and every public method forwards to the sheet
 * or to its view models. Callers register dismiss and shown callbacks, call prepare with the feed
 * element, products and lifecycle, and then drive it with methods such as openProductList,
 * highlightProduct and updateProducts. Product changes go through the shared view model's product
 * state, so the sheet reacts to them.
 */
package com.zendevia.shopping.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import com.zendevia.common.feed.FeedElement
import com.zendevia.common.product.Product
import com.zendevia.shopping.ShoppingEvent
import com.zendevia.shopping.internal.bottomsheet.BottomSheetListener
import com.zendevia.shopping.internal.bottomsheet.ShoppingBottomSheet
import com.zendevia.shopping.internal.buildAttributesSelection
import com.zendevia.shopping.internal.shared.ProductHydrationRunner
import com.zendevia.shopping.internal.toProductPayload
import com.google.android.material.bottomsheet.BottomSheetBehavior
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.update

@Suppress("TooManyFunctions", "LongParameterList")
public class ShoppingOverlay @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0,
) : FrameLayout(context, attrs, defStyle), BottomSheetListener {

    /**
     * Read when the sheet reports a dismissal, not when the listener object is built, so it can be
     * set at any time after construction.
     */
    private var onDismissedAction: (() -> Unit)? = null

    private var onShownAction: (() -> Unit)? = null

    /**
     * Starts invisible and is added as a child in init. This property is declared above init, so
     * it is already built when addView runs.
     */
    private val shoppingBottomSheet = ShoppingBottomSheet(context).apply {
        listener = object : BottomSheetListener {
            override fun onCollapsed() {}

            override fun onDismissed() {
                onDismissedAction?.invoke()
            }

            override fun onExpanded() {
                onShownAction?.invoke()
            }

            override fun onSlideFromExpand() {}

            override fun onSlideToExpand() {}

            override fun onStateChanged(newState: Int) {}

            override fun onTouchOutside() {}
        }
        visibility = INVISIBLE
    }

    /**
     * Hands the callback to the sheet. The overlay keeps no copy of it.
     */
    fun setOnShoppingEventListener(onShoppingEventListener: (ShoppingEvent) -> Unit) {
        shoppingBottomSheet.setOnShoppingEventListener(onShoppingEventListener)
    }

    public fun setOnDismissListener(onDismiss: () -> Unit) {
        onDismissedAction = onDismiss
    }

    public fun setOnShownListener(onShown: () -> Unit) {
        onShownAction = onShown
    }

    public fun prepare(
        feedElement: FeedElement,
        products: List<Product>,
        productKeyMoments: List<ProductKeyMoment> = emptyList(),
        parentLifecycle: Lifecycle,
        fragmentManager: FragmentManager,
    ) {
        shoppingBottomSheet.setupSheet(
            feedElement = feedElement,
            products = products,
            productKeyMoments = productKeyMoments,
            parentLifecycle = parentLifecycle,
            fragmentManager = fragmentManager,
        )
    }

    public fun hide() {
        // If the sheet has no behavior yet, the call does nothing.
        shoppingBottomSheet.bottomSheetBehavior?.state = BottomSheetBehavior.STATE_HIDDEN
    }

    public fun setParentScopeId(parentScopeId: String) {
        shoppingBottomSheet.setParentScopeId(parentScopeId)
    }

    public fun onProductCardClicked(product: Product) {
        shoppingBottomSheet.sharedViewModel.onProductClicked(product)
    }

    public fun openProductList() {
        // Emits the bag-click event only when product state exists, but the sheet state is updated
        // either way.
        shoppingBottomSheet.sharedViewModel.productStateFlow.value?.let {
            shoppingBottomSheet.sharedViewModel.emitEvent(
                ShoppingEvent.ClickShoppingBag(productPayload = it.toProductPayload()),
            )
        }
        shoppingBottomSheet.updateSheetState()
    }

    public fun highlightProduct(productIds: List<String>) {
        val productState = shoppingBottomSheet.sharedViewModel.productState
        // A null state stays null. Products whose internalId is in productIds are made visible,
        // and all other products keep their hidden flag. For example, ids ["a"] with a and b both
        // hidden leaves a visible and b hidden. The highlight list is replaced, not merged.
        productState.update {
            it?.copy(
                productsList = it.productsList.map { product ->
                    if (productIds.contains(product.internalId)) {
                        product.copy(hidden = false)
                    } else {
                        product
                    }
                },
                highlightedProductIds = productIds,
            )
        }
    }

    public fun updateProducts(products: List<Product>) {
        val productState = shoppingBottomSheet.sharedViewModel.productState
        // A null state stays null. The current product is looked up by internalId in the new list
        // and falls back to the old one if it is not found.
        productState.update { currentState ->
            currentState?.let { state ->
                val updatedProduct = products
                    .find { it.internalId == state.currentProduct.internalId }
                    ?: state.currentProduct

                // Keep the user's previous selection for attributes that still exist
                val updatedSelection = updatedProduct
                    .buildAttributesSelection()
                    .map { attribute ->
                        val selected = state.currentUserSelection.find { it.name == attribute.name }
                        // For example, a previous selection of size=M with color empty, on a
                        // product with size and material, gives size=M and material at its
                        // default. Color is dropped.
                        val value = selected?.value
                        if (!value.isNullOrEmpty()) {
                            attribute.withValue(value)
                        } else {
                            attribute
                        }
                    }
                state.copy(
                    productsList = products,
                    currentUserSelection = updatedSelection,
                    currentProduct = updatedProduct,
                )
            }
        }
    }

    public fun backButtonPressed() {
        shoppingBottomSheet.viewModel.backHandler.onBackPressed()
    }

    public fun destroy() {
        shoppingBottomSheet.release()
    }

    public suspend fun requestHydration(product: List<Product>): List<Product> {
        val productHydrationRunner = ProductHydrationRunner(
            viewModel = shoppingBottomSheet.sharedViewModel,
            products = product,
        )
        // coroutineScope suspends until every coroutine the runner starts in this scope has
        // finished, and a failure in any of them is rethrown here.
        return coroutineScope { productHydrationRunner(this) }
    }

    override fun onTouchOutside() {}

    override fun onSlideFromExpand() {}

    override fun onSlideToExpand() {}

    override fun onExpanded() {}

    override fun onCollapsed() {}

    /**
     * Dismissals reported to the overlay itself run the same callback as those from the sheet's
     * own listener.
     */
    override fun onDismissed() {
        onDismissedAction?.invoke()
    }

    override fun onStateChanged(newState: Int) {}

    init {
        // Stops the overlay from being a clickable view in its own right.
        isClickable = false
        addView(shoppingBottomSheet)
    }
}
