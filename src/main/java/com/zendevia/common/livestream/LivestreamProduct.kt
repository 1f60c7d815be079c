package com.zendevia.common.livestream

/** A product a livestream event names (highlighted, sold out ...): its backend id, matched to the element's products. */
data class LivestreamProduct(val id: String)
