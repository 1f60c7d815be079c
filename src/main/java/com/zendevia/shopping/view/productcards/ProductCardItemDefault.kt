/*
 * Holds the display data for one product card and supplies fixed drawable and color resource IDs
 * for a dark or light theme. A caller gets a ThemedResources from getThemedResources and passes it
 * in as themedResources alongside the product fields. The two theme objects live in the companion,
 * so every card with the same theme shares one instance.
 */
package com.zendevia.shopping.view.productcards

import com.zendevia.shopping.ProductCardCTAButtonStyle
import com.zendevia.shopping.ProductCardIconConfiguration
import com.zendevia.shopping.ProductCardLabelConfiguration
import com.zendevia.shopping.ProductCardPriceConfiguration
import com.zendevia.shopping.R

/**
 * Because this is a data class, equality and copy cover every property, including the onItemClick
 * lambda; the trailing size, color and configuration fields default to null when omitted.
 */
internal data class ProductCardItemDefault(
    override val productId: String,
    val productName: String,
    val priceLabel: String,
    val originalPriceLabel: String?,
    val productImageUrl: String?,
    val ctaLabel: String,
    val isCtaVisible: Boolean,
    val isPriceVisible: Boolean,
    override val onItemClick: (index: Int) -> Unit,
    val themedResources: ThemedResources,
    val cornerRadius: Float,
    val width: Int? = null,
    val height: Int? = null,
    val backgroundColor: Int? = null,
    val iconConfiguration: ProductCardIconConfiguration? = null,
    val nameLabel: ProductCardLabelConfiguration? = null,
    val ctaButtonStyle: ProductCardCTAButtonStyle? = null,
    val priceConfiguration: ProductCardPriceConfiguration? = null,
) : ProductCardItem {

    companion object {
        /**
         * Each getter returns a constant resource ID, so no Context is needed until the IDs are
         * resolved.
         */
        private val darkThemedResources = object : ThemedResources {
            override val backgroundDrawableRes: Int
                get() = R.drawable.fw_shopping__shape_bg_product_card_dark
            override val textColorRes: Int
                get() = com.zendevia.uikit.R.color.fw__gnt_white
            override val textOriginalPriceColorRes: Int
                get() = R.color.fw_shopping__original_price_dark_theme
            override val imagePlaceholderBackgroundDrawableRes: Int
                get() = R.drawable.fw_shopping__product_placeholder_background_dark_theme
            override val imagePlaceholderTextColor: Int
                get() = com.zendevia.uikit.R.color.fw__gnt_off_white
        }

        private val lightThemedResources = object : ThemedResources {
            override val backgroundDrawableRes: Int
                get() = R.drawable.fw_shopping__shape_bg_product_card_light
            override val textColorRes: Int
                get() = com.zendevia.uikit.R.color.fw__gray
            override val textOriginalPriceColorRes: Int
                get() = R.color.fw_shopping__original_price_light_theme
            override val imagePlaceholderBackgroundDrawableRes: Int
                get() = R.drawable.fw_shopping__product_placeholder_background_light_theme
            // The light theme has no separate placeholder text color and returns the same ID as
            // textColorRes, while the dark theme uses off-white.
            override val imagePlaceholderTextColor: Int
                get() = textColorRes
        }

        /**
         * Returns one of the two shared companion instances rather than building a new object on
         * each call.
         */
        fun getThemedResources(isDark: Boolean): ThemedResources {
            return if (isDark) {
                darkThemedResources
            } else {
                lightThemedResources
            }
        }
    }

    /**
     * In both implementations, every member returns an Android resource ID from R.drawable or
     * R.color, not a resolved color value.
     */
    interface ThemedResources {
        val backgroundDrawableRes: Int
        val textColorRes: Int
        val textOriginalPriceColorRes: Int
        val imagePlaceholderBackgroundDrawableRes: Int
        val imagePlaceholderTextColor: Int
    }
}
