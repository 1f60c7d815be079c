/*
 * Maps each consent policy kind to a key string and a factory that builds its
 * ConsentManagementPolicy from user preferences. GDPR and CCPA build a new policy on each call,
 * while CUSTOM hands back a policy stored earlier through setCustomPolicy, so that call must come
 * first.
 */
package consent

internal enum class ConsentPolicyType(val key: String) {
    GDPR("gdpr") {
        override fun createPolicy(userConsentPreferences: UserConsentPreferences): ConsentManagementPolicy = GdprPolicy(
            userConsentPreferences
        )
    },
    CCPA("ccpa") {
        override fun createPolicy(userConsentPreferences: UserConsentPreferences): ConsentManagementPolicy = CcpaPolicy(
            userConsentPreferences
        )
    },
    /**
     * Allow customers to set their own configurations
     */
    CUSTOM("custom") {
        // Enum constants are single instances, so this stored policy is shared and returned as the
        // same object on every createPolicy call.
        private var customPolicy: ConsentManagementPolicy? = null
        override fun setCustomPolicy(policy: ConsentManagementPolicy?) {
            customPolicy = policy
        }
        override fun createPolicy(userConsentPreferences: UserConsentPreferences): ConsentManagementPolicy {
            // Rebinds the given preferences onto the stored policy; if none was set, or null was
            // set, it throws instead.
            return customPolicy?.apply {
                bindPreferences(userConsentPreferences)
            } ?: throw Exception("Custom policy must have a ConsentManagementPolicy assigned. Ensure you have set one using setCustomPolicy(..)")
        }
    };

    abstract fun createPolicy(userConsentPreferences: UserConsentPreferences): ConsentManagementPolicy

    /** Only CUSTOM keeps a policy of its own. */
    open fun setCustomPolicy(policy: ConsentManagementPolicy?) {}
}
