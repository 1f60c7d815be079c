package app.adconfig.json

/** A cart item as the host sends it. */
data class Event(
    val extProductId: String? = null,
    val price: Double? = null,
    val quantity: Int? = null,
)
