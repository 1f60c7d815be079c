package model

/** The CTA click the bridge waits on a JS reply for: callback id, product id, unit id. */
data class CtaRequest<A, B, C>(val callbackId: A, val productId: B, val unitId: C)
