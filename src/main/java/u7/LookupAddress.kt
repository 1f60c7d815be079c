package u7

/** An address found by an address lookup. */
data class LookupAddress(
    val postalCode: String?,
    val municipality: String?,
    val addressLine1: String?,
    val formattedAddress: String?,
    val location: Location?,
) {
    data class Location(val latitude: Double, val longitude: Double)
}
