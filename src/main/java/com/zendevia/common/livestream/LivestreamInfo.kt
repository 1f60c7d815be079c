package com.zendevia.common.livestream

import com.zendevia.common.product.Product
import java.io.Serializable

enum class LivestreamProvider { AGORA, FACEBOOK, INSTAGRAM, IVS, LINE, TIKTOK, TWITCH, TWITTER, YOUTUBE }

/** The streaming provider of a livestream and, for multi-host streams, the payload to join it. */
data class LivestreamProviderInfo(val name: LivestreamProvider, val payload: MultihostLivestreamProviderPayload?) : Serializable

/** What a multi-host (Agora) livestream needs to join its channel. */
data class MultihostLivestreamProviderPayload(val appId: String?, val channel: String?, val token: String?, val uid: Int?) : Serializable

data class LivestreamReplay(val url: String?, val skipsTo: Int?) : Serializable

/** A moment of a livestream replay that presents [product], between the two offsets (seconds). */
data class LivestreamKeyMoment(val product: Product, val startOffset: Double?, val endOffset: Double?, val title: String?) : Serializable
