/*
 * Converts a remote product into the domain Product. It first builds each unit with its prices,
 * options and optional image, then derives the product-level image lists and the primary image.
 * Money conversion goes through the moneyMapper reached via productUnitMapper, while images, store
 * and custom CTA fields are copied straight from the remote model.
 */
package com.zendevia.feed.internal.remote.mapper

import com.zendevia.common.product.BusinessStore
import com.zendevia.common.product.Product
import com.zendevia.common.product.ProductImage
import com.zendevia.common.product.ProductUnit
import com.zendevia.common.product.ProductUnitOption
import com.zendevia.feed.internal.remote.model.ProductRemoteModel
import com.zendevia.feed.internal.remote.model.UnitOptionCategoryRemoteModel

internal class ProductMapper(
    private val productUnitMapper: ProductUnitMapper,
    private val productImageMapper: ProductImageMapper,
) {
    fun map(product: ProductRemoteModel): Product {
        // Each unit's externalId becomes its id and its remote id becomes internalId.
        // originalPrice is converted only when present, so a unit without one keeps null.
        val units =
            product.units.map { unit ->
                ProductUnit(
                    id = unit.externalId,
                    internalId = unit.id,
                    name = unit.name,
                    price = productUnitMapper.moneyMapper.toMoney(unit.price),
                    originalPrice = unit.originalPrice?.let { productUnitMapper.moneyMapper.toMoney(it) },
                    url = unit.url,
                    options = unit.options.map { option ->
                        ProductUnitOption(
                            name = option.name,
                            value = option.value,
                            category = when (option.category) {
                                // Option categories map one to one, and this when has no else, so
                                // a new remote category needs a branch here.
                                UnitOptionCategoryRemoteModel.COLOR -> ProductUnitOption.CATEGORY.COLOR
                                UnitOptionCategoryRemoteModel.OTHER -> ProductUnitOption.CATEGORY.OTHER
                            },
                        )
                    },
                    image = unit.image?.let { ProductImage(it.id, it.url, it.position) },
                )
            }
        // Holds one entry per unit, in unit order, with null for a unit without an image, so this
        // list always has the same size as units.
        val unitImages = units.map { it.image }
        val productImages = product.images.map { ProductImage(it.id, it.url, it.position) }
        // The primary image is the product image that sorts first by ImagePositionComparator, or
        // null when the product has no images; unit images are not considered. When customCTA is
        // absent, all five CTA fields become null.
        return Product(
            id = product.externalId,
            internalId = product.id,
            name = product.name,
            subtitle = product.subtitle,
            currency = product.currency,
            description = product.description,
            optionName = product.options,
            units = units,
            unitImages = unitImages,
            images = productImages,
            image = productImages.sortedWith(ImagePositionComparator()).firstOrNull(),
            hidePrice = product.hidePrice,
            businessStore =
                BusinessStore(
                    id = product.businessStore.id,
                    name = product.businessStore.name,
                ),
            customCTATitleTranslation = product.customCTA?.titleTranslation,
            hidePrimaryCTA = product.customCTA?.hidePrimary,
            customCTATarget = product.customCTA?.target,
            customCTAUrl = product.customCTA?.url,
            customCTATitle = product.customCTA?.title,
            hidden = product.hidden,
        )
    }
}
