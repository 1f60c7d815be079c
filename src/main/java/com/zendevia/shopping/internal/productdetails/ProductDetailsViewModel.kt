/*
 * Turns the shared shopping state into the ordered rows of a product details screen and asks the
 * view to scroll when that screen appears. uiState maps each non-null state from
 * sharedViewModel.productStateFlow into header, price, color selector, selection and description
 * items. It is held as an eagerly started StateFlow, so its value is ready before anyone collects
 * it. The init block listens for screen changes and, on PRODUCT_DETAILS, reads uiState.value to
 * pick a row and emits its index through events. Theme, color images and per-option availability
 * come from private helpers and the injected AvailabilityChecker.
 */
package com.zendevia.shopping.internal.productdetails

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zendevia.common.locale.LocaleProvider
import com.zendevia.common.player.PlayerVersion
import com.zendevia.common.product.Product
import com.zendevia.common.product.ProductImage
import com.zendevia.common.product.ProductUnitOption
import com.zendevia.shopping.R
import com.zendevia.shopping.ShoppingTheme
import com.zendevia.shopping.internal.ProductAttribute
import com.zendevia.shopping.internal.ProductPriceLabel
import com.zendevia.shopping.internal.calculateDiscount
import com.zendevia.shopping.internal.getFormattedPrice
import com.zendevia.shopping.internal.getMainTextColor
import com.zendevia.shopping.internal.getPriceLabels
import com.zendevia.shopping.internal.shared.Screen
import com.zendevia.shopping.internal.shared.ShoppingState
import com.zendevia.shopping.internal.shared.ShoppingViewModel
import com.zendevia.shopping.internal.AvailabilityChecker
import com.zendevia.shopping.internal.BrowserLauncher
import com.zendevia.shopping.internal.ShoppingImpl
import com.zendevia.shopping.internal.productdetails.colorselector.ColorOptionItem
import com.zendevia.shopping.internal.productdetails.colorselector.ColorSelectorData
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

internal class ProductDetailsViewModel(
    private val version: PlayerVersion,
    internal val sharedViewModel: ShoppingViewModel,
    private val availabilityChecker: AvailabilityChecker,
    private val localeProvider: LocaleProvider,
    internal val shoppingImpl: ShoppingImpl,
    internal val browserLauncher: BrowserLauncher
) : ViewModel() {

    /**
     * Read once at construction, so later emissions of viewOptionsFlow do not reach this view
     * model.
     */
    private val viewOptions = shoppingImpl.viewOptionsFlow.value

    /**
     * No replay or buffer: a ScrollToPosition emitted while nothing collects events is dropped.
     */
    private val mutableEvents = MutableSharedFlow<ProductDetailsEvent>()
    val events = mutableEvents.asSharedFlow()

    /**
     * Null states are filtered out, so the last emitted list stays in place until a real state
     * arrives.
     */
    internal val uiState = sharedViewModel.productStateFlow
        .mapNotNull { state ->
            if (state == null) return@mapNotNull null

            val currentProduct = state.currentProduct

            val items = buildList<ProductDetailsItem> {
                val colorsAttribute: ProductAttribute? =
                    state.currentUserSelection
                        .firstOrNull { it.category == ProductUnitOption.CATEGORY.COLOR }

                val color = colorsAttribute?.value?.let { findColorImage(currentProduct, it) }
                // Images with an empty url are dropped and only the first image per position is
                // kept before sorting.
                val headerImages = currentProduct.images.filter { it.url.isNotEmpty() }
                    .distinctBy { it.position }
                    .sortedWith(ImageComparator())
                // Focuses the selected color's image, e.g. index 2 if it sits third; with no color
                // selected, or its image absent from the header, indexOf gives -1 and the focus
                // falls back to 0.
                val imageFocusedPosition = headerImages.indexOf(color).takeIf { it >= 0 } ?: 0

                // Header item
                if (currentProduct.images.any { it.url.isNotEmpty() }) {
                    add(
                        HeaderItem(
                            productId = currentProduct.id.orEmpty(),
                            images = headerImages,
                            imageFocusedPosition = imageFocusedPosition,
                            theme = resolveTheme(),
                            currentProductHasKeyMoment = state.currentProductHasKeyMoment,
                            onKeyMomentClicked = state.onKeyMomentClicked
                        )
                    )
                }

                // Price item
                val matchingUnit = state.findMatchingUnit()
                // Prices come from the unit matching the current selection; without such a unit
                // the product-level labels are used.
                val priceLabels = matchingUnit?.let { unit ->
                    val priceLabel = getFormattedPrice(unit.price, localeProvider.locale, "N/A")
                    // The struck-through price appears only when the original amount is positive
                    // and formats differently from the price, e.g. price 8.00 and original 10.00
                    // give "10.00" and a discount, while an original of 8.00 gives "" and no
                    // discount.
                    val regularPriceLabel = unit.originalPrice
                        ?.takeIf { it.amount > 0 }
                        ?.let { getFormattedPrice(it, localeProvider.locale, "") ?: "" }
                        ?.takeIf { it != priceLabel }
                        ?: ""
                    val discount = if (regularPriceLabel == "") "" else unit.price.calculateDiscount(localeProvider.locale, unit.originalPrice)
                    ProductPriceLabel(priceLabel, regularPriceLabel, discount)
                } ?: state.currentProduct.getPriceLabels(localeProvider.locale)

                add(
                    PriceItem(
                        productId = currentProduct.id ?: "",
                        name = currentProduct.name,
                        price = priceLabels.price ?: "N/A",
                        regularPrice = priceLabels.originalPrice ?: "",
                        showLink = viewOptions.productDetails.linkButtonOptions.hasLinkButton,
                        title = resolveTheme().getMainTextColor(),
                        priceTagBackgroundTint =
                            if (resolveTheme() == ShoppingTheme.DARK) R.color.fw_shopping__original_price_dark_theme else R.color.fw_shopping__original_price_light_theme,
                        hidePrice = state.currentProduct.hidePrice,
                        discount = priceLabels.discount
                    )
                )

                // Color selector items
                val hasColorItem = if (!hasColorImages(state)) {
                    // The selector is built only when every color option resolves to an image with
                    // a url.
                    null
                } else {
                    val selectedColor = state.currentUserSelection
                        .firstOrNull { it.category == ProductUnitOption.CATEGORY.COLOR }

                    // toSet removes options repeated across units and keeps first-seen order, the
                    // same steps as hasColorImages, so colorsImages[index] lines up with each
                    // option.
                    val allColorOptions = currentProduct.units
                        .flatMap { it.options }
                        .filter { it.isColor }
                        .toSet()

                    // hasColorImages has already shown every option yields a non-empty image, so
                    // this list has the same size and order as allColorOptions.
                    val colorsImages = allColorOptions
                        .mapNotNull { findColorImage(currentProduct, it.value) }
                        .filter { it.url.isNotEmpty() }

                    // Without a selected color attribute no selector row is added, even when color
                    // images exist.
                    if (selectedColor != null) {
                        ColorSelectorItem(
                            productId = currentProduct.id.orEmpty(),
                            backgroundTint =
                                if (resolveTheme() == ShoppingTheme.DARK) R.color.fw_shopping__divider_color_dark_theme else R.color.fw_shopping__divider_color_light_theme,
                            data = ColorSelectorData(
                                title = resolveTheme().getMainTextColor(),
                                backgroundTint = resolveTheme().getMainTextColor(),
                                color = selectedColor.value?.lowercase()?.replaceFirstChar {
                                    // After lowercasing, only the first character is title-cased
                                    // in the provider's locale, e.g. "NAVY BLUE" becomes "Navy
                                    // blue".
                                    if (it.isLowerCase()) {
                                        it.titlecase(localeProvider.locale)
                                    } else it.toString()
                                } ?: "",
                                colorOptions = allColorOptions.mapIndexed { index, productUnitOption ->
                                    val isOptionAvailable = availabilityChecker.check(
                                        state,
                                        productUnitOption.name,
                                        productUnitOption.value
                                    )
                                    val isCurrentColorSelected =
                                        selectedColor?.value?.lowercase() == productUnitOption.value.lowercase()
                                    val isUserSelection = state.userIntentionAttribute?.name?.lowercase() ==
                                        productUnitOption.name.lowercase() &&
                                        state.userIntentionAttribute?.value?.lowercase() == productUnitOption.value.lowercase()
                                    // An option is highlighted when it is the current color and
                                    // either available, or unavailable but the option the user
                                    // just picked; e.g. an unavailable current "red" that matches
                                    // userIntentionAttribute is shown selected but disabled.
                                    val outOfStock = (isOptionAvailable && isCurrentColorSelected) ||
                                        (!isOptionAvailable && isUserSelection && isCurrentColorSelected)
                                    ColorOptionItem(
                                        productUnitOption = productUnitOption,
                                        productImage = colorsImages[index],
                                        selected = outOfStock,
                                        enabled = isOptionAvailable,
                                        ringColor = if (resolveTheme() == ShoppingTheme.DARK) ColorOptionItem.DARK_RING_COLOR else ColorOptionItem.LIGHT_RING_COLOR
                                    )
                                }
                            )
                        )
                    } else {
                        null
                    }
                }
                hasColorItem?.let(::add)

                // Selection items
                val items = if (hasColorImages(state)) {
                    state.currentUserSelection.filterNot {
                        it.category == ProductUnitOption.CATEGORY.COLOR
                    }
                } else {
                    state.currentUserSelection
                }

                // A row counts as selected when its name matches the user's intended attribute or
                // the checker reports its value available.
                items.forEach { attribute: ProductAttribute ->
                    add(
                        SelectionItem(
                            productId = currentProduct.id.orEmpty(),
                            productAttribute = attribute,
                            name = attribute.name,
                            value = attribute.value.orEmpty(),
                            selected = attribute.name == state.userIntentionAttribute?.name ||
                                availabilityChecker.check(
                                    state,
                                    attribute.name,
                                    attribute.value.orEmpty()
                                ),
                            ringColor = if (resolveTheme() == ShoppingTheme.DARK) SelectionItem.DARK_RING_COLOR else SelectionItem.LIGHT_RING_COLOR
                        )
                    )
                }

                // Description
                if (!currentProduct.description.isNullOrEmpty()) {
                    // The description row is skipped for a null or empty description.
                    add(
                        DescriptionItem(
                            productId = currentProduct.id.orEmpty(),
                            description = currentProduct.description.orEmpty(),
                            title = resolveTheme().getMainTextColor(),
                            subTitle = resolveTheme().getMainTextColor()
                        )
                    )
                }
            }
            items
        }.map {
            // Until the first non-null state arrives, the initial value is an empty list.
            ItemsState(
                items = it
            )
        }.stateIn(
            scope = viewModelScope,
            started = SharingStarted.Eagerly,
            initialValue = ItemsState(
                items = emptyList()
            )
        )

    /**
     * Collection runs for as long as viewModelScope is alive.
     */
    init {
        viewModelScope.launch {
            shoppingImpl.screenChangedFlow.collect { shoppingScreen ->
                if (shoppingScreen == Screen.PRODUCT_DETAILS) {
                    scrollToSelectedItem()
                }
            }
        }
    }

    private fun scrollToSelectedItem() {
        // With no user intention there is no target; an empty list, such as the initial state,
        // also ends early below.
        val selectedAttribute = sharedViewModel.productStateFlow.value?.userIntentionAttribute ?: return
        val items = uiState.value.items
        if (items.isEmpty()) return
        val isColorPanel = selectedAttribute.category == ProductUnitOption.CATEGORY.COLOR
        // First selection item that is not selected and is not the same instance as the selected attribute's name
        val firstOutOfStockSelection = items.firstOrNull { item ->
            item is SelectionItem && !item.selected && item.name.lowercase() !== selectedAttribute.name?.lowercase()
        }
        // A non-color selection scrolls to the color selector row; a color selection scrolls to
        // the first selection row that is not selected and whose name differs. If the target is
        // missing the position stays -1 and no event is sent.
        val scrollToPosition = if (!isColorPanel) {
            val colorPanelItem = items.filterIsInstance<ColorSelectorItem>()
                .firstOrNull()

            colorPanelItem?.let { panel ->
                items.indexOf(panel)
            } ?: -1
        } else {
            firstOutOfStockSelection?.let { selection ->
                items.indexOf(selection)
            } ?: -1
        }
        if (scrollToPosition != -1) {
            // emit is suspending, so it is launched in viewModelScope from this non-suspending
            // method.
            viewModelScope.launch {
                mutableEvents.emit(ProductDetailsEvent.ScrollToPosition(scrollToPosition))
            }
        }
    }

    /**
     * True only when at least one color option exists and each resolves to an image with a url;
     * e.g. three colors with two such images gives false, and the screen falls back to plain
     * selection rows.
     */
    private fun hasColorImages(state: ShoppingState): Boolean {
        val colorOptions = state.currentProduct.units
            .flatMap { it.options }.filter { it.isColor }
            .toSet()
        val colorImages = colorOptions
            .mapNotNull { findColorImage(state.currentProduct, it.value) }
            .filter { it.url.isNotEmpty() }
        return colorOptions.isNotEmpty() && colorImages.size == colorOptions.size
    }

    /**
     * PlayerVersion.V2 is always shown light; any other version uses the configured theme.
     */
    private fun resolveTheme(): ShoppingTheme {
        return when (version) {
            PlayerVersion.V2 -> ShoppingTheme.LIGHT
            else -> viewOptions.theme
        }
    }

    private companion object {
        /**
         * Colors are matched case-insensitively. Only the first unit carrying the color supplies
         * the image id, which is then looked up in unitImages.
         */
        fun findColorImage(product: Product, color: String): ProductImage? {
            val units = product.units
                .filter { unit ->
                    unit.options.any {
                        it.isColor && it.value.lowercase() == color.lowercase()
                    }
                }
            val imageId = units.firstOrNull()?.image?.id
            return product.unitImages.find { it?.id == imageId }
        }
    }
}
