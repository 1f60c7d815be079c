package com.zendevia.shopping.internal.shared

/** The screens of the shopping bottom sheet. */
internal enum class Screen { PRODUCTS, PRODUCT_DETAILS, PRODUCT_OPTIONS, CUSTOM_CHECKOUT }

/** The shown screen, whether the sheet is expanded for it, and the option name the options screen lists. */
internal data class ScreenState(
    val screen: Screen,
    val expanded: Boolean,
    val optionName: String?,
    val productDetailsScreenState: ProductDetailsScreenState = ProductDetailsScreenState(),
)

/** What the product details screen knows of its product: whether the host's cart already holds it. */
internal data class ProductDetailsScreenState(val isProductAlreadyInCart: Boolean = false)

/** What the bottom sheet does next: show the current screen, leave shopping, or start over. */
internal enum class NavigationAction { ShowScreen, ExitShopping, Reset }
