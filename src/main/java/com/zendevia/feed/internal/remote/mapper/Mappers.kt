package com.zendevia.feed.internal.remote.mapper

import com.zendevia.common.product.ProductImage
import com.zendevia.feed.FeedLogger

// The parts the feed mappers are built from: most only hand on the mappers they hold.

internal class CurrencyCodeMapper

internal class ProductUnitMapper(val moneyMapper: MoneyMapper)

internal class ProductImageMapper

internal class VideoPosterMapper

internal class CallToActionMapper

internal class SubtitleMapper

/** Holds the logger that reports interactions of an unknown type. */
internal class InteractionMapper(val logger: FeedLogger)

internal class KeyMomentMapper(val productMapper: ProductMapper)

internal class LivestreamMapper(val videoMapper: VideoMapper, val productMapper: ProductMapper, val keyMomentMapper: KeyMomentMapper)

/** Orders images by position; images without one go last. */
internal class ImagePositionComparator : Comparator<ProductImage> {
    override fun compare(a: ProductImage, b: ProductImage): Int =
        compareValues(a.position ?: Int.MAX_VALUE, b.position ?: Int.MAX_VALUE)
}

/** The feed mappers, wired: remote nodes to feed elements. */
internal fun feedElementMapper(logger: FeedLogger): FeedElementMapper {
    val productMapper = ProductMapper(ProductUnitMapper(MoneyMapper(CurrencyCodeMapper())), ProductImageMapper())
    val videoMapper = VideoMapper(VideoPosterMapper(), productMapper, CallToActionMapper(), InteractionMapper(logger), SubtitleMapper())
    return FeedElementMapper(videoMapper, LivestreamMapper(videoMapper, productMapper, KeyMomentMapper(productMapper)))
}
