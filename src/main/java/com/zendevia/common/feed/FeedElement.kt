/*
 * Describes one serializable feed item with its media URLs, caption, linked products, sharing,
 * access and layout data. The interface is sealed, so the extension checks for video ID and ad
 * status can match Video and Livestream exhaustively without an else branch.
 */
package com.zendevia.common.feed

import com.zendevia.common.product.Product

import java.io.Serializable

public sealed interface FeedElement : Serializable {

    public val feedResource: FeedResource?

    public val id: String

    public val posterId: String?

    public val posterUrl: String

    public val playbackUrl: String?

    public val products: List<Product>

    public val caption: String

    public val shareUrl: String?

    public val variant: String

    public val requiresAccessCode: Boolean

    public val channelId: String?

    public val logo: String?

    public val width: Int?

    public val height: Int?

    public val isFrameless: Boolean

    public val isVerticalAspectRatio: Boolean

    public companion object {

        public const val serialVersionUID: Long = 1L
    }
}
