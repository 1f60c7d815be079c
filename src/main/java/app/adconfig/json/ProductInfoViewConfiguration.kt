/*
 * Groups nullable settings for a product info view into three optional sections: CTA button, link
 * button and product card. The product card section nests further types for price, icon, name
 * label and CTA style. One label type serves the name, price and original price labels. Every
 * property defaults to null, so any subset can be supplied.
 */
package app.adconfig.json

import model.enums.CtaTextType
import model.enums.ProductCardTextType
import model.enums.ShoppingThemeType

data class ProductInfoViewConfiguration(
    val ctaButton: CtaButtonConfiguration? = null,
    val linkButton: LinkButtonConfiguration? = null,
    val productCard: ProductCardConfiguration? = null
) {
    data class CtaButtonConfiguration(
        val text: CtaTextType? = null,
        val backgroundColor: String? = null,
        val textColor: String? = null,
        val fontSize: Int? = null,
        val fontInfo: FontInfoModel? = null
    )

    data class LinkButtonConfiguration(
        val isHidden: Boolean? = null
    )

    /**
     * Width, height and corner radius are Doubles here, while font sizes in the nested types are
     * Ints.
     */
    data class ProductCardConfiguration(
        val ctaButtonText: ProductCardTextType? = null,
        val theme: ShoppingThemeType? = null,
        val cornerRadius: Double? = null,
        val priceConfiguration: ProductCardPriceConfiguration? = null,
        val isCtaButtonHidden: Boolean? = null,
        val ctaButtonStyle: ProductCardCTAButtonStyle? = null,
        val width: Double? = null,
        val height: Double? = null,
        val backgroundColor: String? = null,
        val iconConfiguration: ProductCardIconConfiguration? = null,
        val nameLabel: ProductCardLabelConfiguration? = null
    )

    /**
     * Keeps the price label and the original price label as separate configurations, next to the
     * isPriceFirst flag.
     */
    data class ProductCardPriceConfiguration(
        val isHidden: Boolean? = null,
        val isPriceFirst: Boolean? = null,
        val priceLabel: ProductCardLabelConfiguration? = null,
        val originalPriceLabel: ProductCardLabelConfiguration? = null
    )

    data class ProductCardIconConfiguration(
        val cornerRadius: Double? = null
    )

    data class ProductCardLabelConfiguration(
        val textColor: String? = null,
        val fontSize: Int? = null,
        val numberOfLines: Int? = null,
        val fontInfo: FontInfoModel? = null
    )

    data class ProductCardCTAButtonStyle(
        val textColor: String? = null,
        val fontSize: Int? = null,
        val fontInfo: FontInfoModel? = null
    )
}
