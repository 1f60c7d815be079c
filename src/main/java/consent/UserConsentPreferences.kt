/*
 * Pairs a consent status with an optional set of consent categories whose element type is not
 * fixed.
 */
package consent

data class UserConsentPreferences(
    val consentStatus: ConsentStatus,
    val consentCategories: Set<*>?
)
