/*
 * Configures product cards as a sealed choice: Default, whose styling fields are optional
 * overrides left null when unset, or Custom, which fixes pixel sizes and spacing and takes a
 * factory for the card view. Default also offers a lazily computed corner radius.
 */
package com.zendevia.shopping

import com.zendevia.shopping.view.productcards.FwProductCardView
import android.content.Context
import com.zendevia.common.dpToPx
import com.zendevia.di.GlobalDiScope
import com.zendevia.di.common.Key
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey

sealed class ProductCardsOptions {

    enum class Text { SHOP_NOW, BUY_NOW }

    class Default(
        val ctaText: Text = Text.SHOP_NOW,
        val hasBuyNowButton: Boolean = true,
        val hasPriceText: Boolean = true,
        val cornerRadius: Float? = null,
        val ctaButtonStyle: ProductCardCTAButtonStyle? = null,
        val width: Int? = null,
        val height: Int? = null,
        val backgroundColor: Int? = null,
        val iconConfiguration: ProductCardIconConfiguration? = null,
        val nameLabel: ProductCardLabelConfiguration? = null,
        val priceConfiguration: ProductCardPriceConfiguration? = null
    ) : ProductCardsOptions() {
        companion object {
            // Resolves the Context from the global DI scope to convert 4dp to pixels
            val DEFAULT_CORNER_RADIUS_DP: Float by lazy {
                val holder = ParametersHolder()
                // An empty key name plus the Context class selects the lookup; with nothing
                // registered, error throws IllegalStateException, and lazy retries on the next
                // access.
                val key: Key = createKey("", Context::class.java)
                val context = GlobalDiScope.provide(key, holder)
                    ?: error("No value found for type " + Context::class.java)
                // The stored value is in pixels despite the DP name and stays fixed after the
                // first successful read.
                4f.dpToPx(context as Context).toFloat()
            }
        }
    }

    class Custom(
        val widthPx: Int,
        val heightPx: Int,
        val spaceBetweenItems: Int,
        val cardViewStartEndPadding: Int,
        val customViewProvider: () -> FwProductCardView
    ) : ProductCardsOptions()
}
