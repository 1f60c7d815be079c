/*
 * Checks that each consent policy type builds its own policy bound to the given preferences, and
 * that CUSTOM refuses to build until a policy is set, then returns that same instance rebound to
 * the new preferences.
 */
package consent

import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test

class ConsentPolicyTypeTest {
    private val granted = UserConsentPreferences(ConsentStatus.GRANTED, setOf("analytics"))

    @Test
    fun picksThePolicyOfEachTypeBoundToThePreferences() {
        val gdpr = ConsentPolicyType.GDPR.createPolicy(granted)
        val ccpa = ConsentPolicyType.CCPA.createPolicy(granted)
        assertTrue(gdpr is GdprPolicy && ccpa is CcpaPolicy)
        assertSame(granted, gdpr.userConsentPreferences)
        assertSame(granted, ccpa.userConsentPreferences)
    }

    @Test
    fun customNeedsAPolicySetAndRebindsThatOne() {
        try {
            ConsentPolicyType.CUSTOM.createPolicy(granted)
            fail("no custom policy set")
        } catch (e: Exception) {
            assertTrue(e.message!!.contains("setCustomPolicy"))
        }
        val custom = GdprPolicy(UserConsentPreferences(ConsentStatus.DENIED, null))
        ConsentPolicyType.CUSTOM.setCustomPolicy(custom)
        try {
            assertSame(custom, ConsentPolicyType.CUSTOM.createPolicy(granted))
            assertSame(granted, custom.userConsentPreferences)
        } finally {
            // The set policy lives on the enum constant and so outlasts this test; clearing it in
            // finally keeps later tests from seeing it.
            ConsentPolicyType.CUSTOM.setCustomPolicy(null)
        }
    }
}
