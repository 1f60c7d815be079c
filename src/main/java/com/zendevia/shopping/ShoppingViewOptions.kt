package com.zendevia.shopping

/**
 * Defines appearance customizations for the Shopping module.
 *
 * @property theme The theme of the Shopping UI. Defaults to [ShoppingTheme.DARK].
 * @property productCards Controls the layout display for product cards. Use [ProductCardsOptions].
 * @property productDetails Controls the product details. Use [ProductDetailsOptions].
 */
public class ShoppingViewOptions(
    public val theme: ShoppingTheme = ShoppingTheme.DARK,
    public val productCards: ProductCardsOptions = ProductCardsOptions.Default(),
    public val productDetails: ProductDetailsOptions = ProductDetailsOptions(),
)
