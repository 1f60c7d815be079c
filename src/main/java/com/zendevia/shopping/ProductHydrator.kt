package com.zendevia.shopping

import com.zendevia.common.product.CurrencyCode
import com.zendevia.common.product.Money
import com.zendevia.common.product.Product
import com.zendevia.common.product.ProductImage
import com.zendevia.common.product.ProductUnit

/**
 * Handed to the host with the products of a video: the host rewrites products with [hydrate], then
 * calls [completeHydration] to show the result.
 */
public interface ProductHydrator {
    public fun hydrate(productId: String, builderBlock: ProductBuilder.() -> ProductBuilder)

    public fun completeHydration(): List<Product>

    /** Rewrites one product; each call returns the builder, so calls chain. */
    public class ProductBuilder(product: Product) {
        public var product: Product = product
            private set

        public fun name(name: String?): ProductBuilder = apply { product = product.copy(name = name) }

        public fun description(description: String?): ProductBuilder =
            apply { product = product.copy(description = description) }

        public fun isAvailable(isAvailable: Boolean): ProductBuilder =
            apply { product = product.copy(isAvailable = isAvailable) }

        /** Rewrites the unit with this id; an unknown id changes nothing. */
        public fun variant(unitId: String, block: VariantBuilder.() -> VariantBuilder): ProductBuilder = apply {
            product = product.copy(units = product.units.map { if (it.id == unitId) VariantBuilder(it).block().unit else it })
        }
    }

    public class VariantBuilder(unit: ProductUnit) {
        public var unit: ProductUnit = unit
            private set

        public fun name(name: String?): VariantBuilder = apply { unit = unit.copy(name = name) }

        public fun url(url: String?): VariantBuilder = apply { unit = unit.copy(url = url) }

        public fun imageUrl(imageUrl: String): VariantBuilder = apply {
            unit = unit.copy(image = unit.image?.copy(url = imageUrl) ?: ProductImage(null, imageUrl, 0))
        }

        public fun price(amount: Double): VariantBuilder =
            apply { unit = unit.copy(price = Money(amount, unit.price.currencyCode)) }

        public fun currency(currencyCode: CurrencyCode): VariantBuilder =
            apply { unit = unit.copy(price = Money(unit.price.amount, currencyCode)) }

        public fun isAvailable(isAvailable: Boolean): VariantBuilder =
            apply { unit = unit.copy(isAvailable = isAvailable) }
    }
}
