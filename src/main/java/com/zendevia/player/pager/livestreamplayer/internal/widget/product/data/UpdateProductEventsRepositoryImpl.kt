/*
 * Converts the product lists emitted by a livestream data source into common Product models and
 * exposes them as a flow. Each emitted list is mapped element by element through toProduct, which
 * builds the image list first and then the units. Each unit receives its parent product so it can
 * take prices in that product's currency and find its image among the product's images. No state
 * is kept between emissions.
 */
package com.zendevia.player.pager.livestreamplayer.internal.widget.product.data

import com.zendevia.channelconn.product.LivestreamProduct
import com.zendevia.channelconn.product.LivestreamProductDataSource
import com.zendevia.channelconn.product.LivestreamProductImage
import com.zendevia.channelconn.product.LivestreamProductUnit
import com.zendevia.channelconn.product.LivestreamUnitOptions
import com.zendevia.common.product.BusinessStore
import com.zendevia.common.product.CurrencyCode
import com.zendevia.common.product.Money
import com.zendevia.common.product.Product
import com.zendevia.common.product.ProductImage
import com.zendevia.common.product.ProductUnit
import com.zendevia.common.product.ProductUnitOption
import com.zendevia.player.pager.livestreamplayer.internal.widget.product.domain.UpdateProductEventsRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.mapNotNull

internal class UpdateProductEventsRepositoryImpl(
    livestreamProductDataSource: LivestreamProductDataSource,
) : UpdateProductEventsRepository {

    override val updateProductsEventsFlow: Flow<List<Product>> =
        livestreamProductDataSource.productsFlow.mapNotNull { productList ->
            productList.map { it.toProduct() }
        }

    private fun LivestreamProduct.toProduct(): Product {
        val productImageList = this.productImages.map { it.toProductImage() }
        // Units are given the parent product because the currency code and the image list live on
        // the product, not on the unit.
        val productUnitList = this.productUnits.map { it.toProductUnit(this) }
        return Product(
            id = this.productExtId,
            internalId = this.id,
            name = this.productName,
            subtitle = this.productSubtitle,
            currency = this.productCurrency,
            description = this.productDescription,
            optionName = this.productOptions,
            units = productUnitList,
            unitImages = productUnitList.map { it.image },
            images = productImageList,
            image = productImageList.firstOrNull(),
            hidePrice = this.hidePrice,
            businessStore = BusinessStore(this.businessStoreId, this.businessStoreName),
            customCTATitleTranslation = this.customCTATitleTranslation,
            hidePrimaryCTA = this.hidePrimaryCTA,
            customCTATarget = this.customCTATarget,
            customCTAUrl = this.customCTAUrl,
            customCTATitle = this.customCTATitle,
            hidden = this.hidden,
        )
    }

    /**
     * The currency string is resolved by exact name through CurrencyCode.valueOf, so the amount
     * and code always travel together.
     */
    private fun Double.toMoney(productCurrency: String): Money {
        return Money(
            amount = this,
            currencyCode = CurrencyCode.valueOf(productCurrency),
        )
    }

    private fun LivestreamProductImage.toProductImage(): ProductImage {
        return ProductImage(
            id = this.id,
            url = this.imageSrc,
            position = this.imagePosition,
        )
    }

    /**
     * Prices and original prices share the parent's currency. The image is found by comparing the
     * unit's imageId with each product image's imageId (not its id), and the first match wins. A
     * null imageId or no match gives a null image.
     */
    private fun LivestreamProductUnit.toProductUnit(product: LivestreamProduct): ProductUnit {
        return ProductUnit(
            id = this.unitExtId,
            internalId = this.id,
            name = this.unitName,
            price = this.unitPrice.toMoney(product.productCurrency),
            originalPrice = this.unitOriginalPrice.toMoney(product.productCurrency),
            url = this.unitUrl,
            options = this.unitOptionsV2.map { it.toProductUnitOptions() },
            image = this.imageId
                ?.let { imageId -> product.productImages.find { it.imageId == imageId } }
                ?.toProductImage(),
        )
    }

    /**
     * Every option gets category OTHER, whatever its name or value.
     */
    private fun LivestreamUnitOptions.toProductUnitOptions() =
        ProductUnitOption(
            name = this.name,
            value = this.value,
            category = ProductUnitOption.CATEGORY.OTHER,
        )
}
