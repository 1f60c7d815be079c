package com.zendevia.shopping.internal

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import com.zendevia.common.product.Money
import com.zendevia.common.product.Product
import com.zendevia.common.product.ProductUnit
import com.zendevia.common.product.ProductUnitOption
import com.zendevia.datatracking.TrackingEvent
import com.zendevia.shopping.internal.shared.ShoppingState
import com.zendevia.shopping.R
import com.zendevia.shopping.ShoppingTheme
import java.text.NumberFormat
import java.util.Currency
import java.util.Locale
import kotlin.math.roundToInt

/** One option of the product (size, colour ...): its chosen value and all the values its units offer. */
internal data class ProductAttribute(
    val name: String,
    val value: String?,
    val category: ProductUnitOption.CATEGORY,
    val values: List<String> = emptyList(),
) {
    fun withValue(value: String): ProductAttribute = copy(value = value)
}

/** The price texts of a product row: price, struck-through original price, discount ("-20%"). */
internal data class ProductPriceLabel(val price: String?, val originalPrice: String?, val discount: String?)

/** The starting selection of a product: the option values of its first unit. */
internal fun Product.buildAttributesSelection(): List<ProductAttribute> =
    units.firstOrNull()?.options.orEmpty().map { option ->
        val values = units.flatMap { it.options }.filter { it.name == option.name }.map { it.value }.distinct()
        ProductAttribute(option.name, option.value, option.category, values)
    }

/** The amount in the locale's currency format, or [default] when the currency is unknown. */
internal fun getFormattedPrice(money: Money, locale: Locale, default: String?): String? = try {
    NumberFormat.getCurrencyInstance(locale).apply { currency = Currency.getInstance(money.currencyCode.name) }
        .format(money.amount)
} catch (e: IllegalArgumentException) {
    default
}

/** "-20%" when [originalPrice] is above this price, "" otherwise. */
internal fun Money.calculateDiscount(locale: Locale, originalPrice: Money?): String {
    val original = originalPrice?.amount ?: return ""
    if (original <= amount || original <= 0.0) return ""
    return String.format(locale, "-%d%%", ((original - amount) / original * 100).roundToInt())
}

/** The labels of the product's first unit; a product without units has none. */
internal fun Product.getPriceLabels(locale: Locale): ProductPriceLabel {
    val unit = units.firstOrNull() ?: return ProductPriceLabel(null, null, null)
    val price = getFormattedPrice(unit.price, locale, null)
    val original = unit.originalPrice?.takeIf { it.amount > 0 }?.let { getFormattedPrice(it, locale, null) }
        ?.takeIf { it != price }
    val discount = if (original == null) null else unit.price.calculateDiscount(locale, unit.originalPrice)
    return ProductPriceLabel(price, original, discount)
}

/** The colour resource of titles and main texts in this theme. */
internal fun ShoppingTheme.getMainTextColor(): Int = when (this) {
    ShoppingTheme.DARK -> R.color.fw_shopping__main_text_dark
    ShoppingTheme.LIGHT -> R.color.fw_shopping__main_text_light
}

internal fun Context.color(colorRes: Int): Int = ContextCompat.getColor(this, colorRes)

@JvmName("colorOf")
internal fun color(context: Context, colorRes: Int): Int = context.color(colorRes)

internal fun drawable(context: Context, drawableRes: Int): Drawable? = ContextCompat.getDrawable(context, drawableRes)

/** The tracking payload of the product and its first unit. */
internal fun Product.toProductPayload(unit: ProductUnit? = units.firstOrNull()): TrackingEvent.VisitorEvent.Shopping.ProductPayload =
    TrackingEvent.VisitorEvent.Shopping.ProductPayload(
        id ?: internalId, name, businessStore?.name, unit?.id, unit?.price?.amount, unit?.price?.currencyCode?.name ?: currency,
        "1", emptyMap(), businessStore?.id,
    )

/** The tracking payload of the shown product and the unit the selection matches. */
internal fun ShoppingState.toProductPayload(): TrackingEvent.VisitorEvent.Shopping.ProductPayload =
    currentProduct.toProductPayload(findMatchingUnit() ?: currentProduct.units.firstOrNull())
