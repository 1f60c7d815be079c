package com.zendevia.shopping

import android.graphics.Typeface

/**
 * Customizes the appearance of a call-to-action (CTA) button within Shopping.
 *
 * This class configures visual aspects of the CTA button, like text, background color, font,
 * and loading indicator color.
 *
 * Example Usage:
 * ```kotlin
 * val shoppingCtaButtonOptions = ShoppingCtaButtonOptions(
 *   text = ShoppingCtaButtonOptions.Text.SHOP_NOW,
 *   fontSize = 16.0f,
 *   // Example: Use a bold font
 *   typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
 * )
 * ```
 *
 * @param text Specifies the text displayed on the button. Defaults to [ShoppingCtaButtonOptions.Text.ADD_TO_CART].
 * @param backgroundColor Sets the background color of the CTA button. Defaults to null.
 * @param textColor Sets the color of the text on the CTA button. Defaults to null.
 * @param fontSize Sets the font size of the text on the CTA button. Defaults to null.
 * @param typeface Sets the typeface (font family) of the text.
 * @param loaderColor Sets the color of the loading indicator displayed on the button. Defaults to `DEFAULT_LOADER_COLOR`.
 */
public data class ShoppingCtaButtonOptions(
    val text: Text = Text.ADD_TO_CART,
    val backgroundColor: Int? = null,
    val textColor: Int? = null,
    val fontSize: Float? = null,
    val typeface: Typeface? = null,
    val loaderColor: Int = DEFAULT_LOADER_COLOR
) {

    /**
     * An enum rather than free text, so only these three choices can be set. ADD_TO_CART is the
     * constructor default.
     */
    public enum class Text {
        ADD_TO_CART, SHOP_NOW, NONE
    }

    public companion object {
        /**
         * A const val is inlined into callers at compile time, so other modules see a changed
         * value only after they are recompiled. It applies only when loaderColor is omitted, and
         * unlike the other colors, loaderColor can never be null.
         */
        public const val DEFAULT_LOADER_COLOR: Int = -504481
    }
}
