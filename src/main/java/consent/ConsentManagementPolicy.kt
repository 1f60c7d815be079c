package consent

/** Whether the user gave consent. */
enum class ConsentStatus { GRANTED, DENIED }

/** A consent policy, bound to the user's consent preferences. */
abstract class ConsentManagementPolicy(userConsentPreferences: UserConsentPreferences? = null) {
    var userConsentPreferences: UserConsentPreferences? = userConsentPreferences
        private set

    fun bindPreferences(userConsentPreferences: UserConsentPreferences) {
        this.userConsentPreferences = userConsentPreferences
    }
}

/** The policy for the EU's GDPR. */
class GdprPolicy(userConsentPreferences: UserConsentPreferences) : ConsentManagementPolicy(userConsentPreferences)

/** The policy for California's CCPA. */
class CcpaPolicy(userConsentPreferences: UserConsentPreferences) : ConsentManagementPolicy(userConsentPreferences)
