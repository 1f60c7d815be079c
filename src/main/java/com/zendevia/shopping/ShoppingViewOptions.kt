package com.zendevia.shopping

/**
 * Defines appearance customizations for the Shopping module.
 *
 * @property theme The theme of the Shopping UI. Defaults to [ShoppingTheme.DARK].
 * @property productCards Controls the layout display for product cards. Use [ProductCardsOptions].
 * @property productDetails Controls the product details. Use [ProductDetailsOptions].
 * @property showCustomCtaButton The product details' CTA opens the product's custom CTA URL.
 */
public class ShoppingViewOptions(
    public val theme: ShoppingTheme = ShoppingTheme.DARK,
    public val productCards: ProductCardsOptions = ProductCardsOptions.Default(),
    public val productDetails: ProductDetailsOptions = ProductDetailsOptions(),
    public val showCustomCtaButton: Boolean = false,
)
