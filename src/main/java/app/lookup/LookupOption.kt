/*
 * Derives the title and subtitle shown for one address suggestion, paired with its selected flag.
 */
package app.lookup

import u7.LookupAddress

data class LookupOption(
    val lookupAddress: LookupAddress,
    val selected: Boolean,
) {
    val subtitle: String
        get() = when {
            // Postal code "10115" with municipality "Berlin" gives "10115 Berlin". A blank side
            // drops out, and a null result becomes "".
            lookupAddress.postalCode.isNullOrBlank() -> lookupAddress.municipality

            lookupAddress.municipality.isNullOrBlank() -> lookupAddress.postalCode

            else -> "${lookupAddress.postalCode} ${lookupAddress.municipality}"
        } ?: ""

    /**
     * Only a null addressLine1 falls through to the next value. An empty one is shown as is.
     */
    val title: String
        get() = lookupAddress.addressLine1 ?: lookupAddress.formattedAddress ?: ""
}
