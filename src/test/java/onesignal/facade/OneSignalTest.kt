/*
 * Runs the OneSignal facade under Robolectric: it initializes from a system property with consent
 * required, then logs an external id in and out. It also checks that the continuation helper turns
 * a failed coroutine result into a ContinueResult carrying the same throwable.
 */
package onesignal.facade

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class OneSignalTest {
    @Test
    fun initializesFromTheSettingAndLogsUsersInAndOut() {
        OneSignal.setConsentRequired2(true)
        System.setProperty("onesignal.appId", "00000000-0000-4000-8000-000000000001")
        try {
            // The application was created before the setting was made: start it again.
            RuntimeEnvironment.getApplication().onCreate()
        } finally {
            // Cleared in finally so that a failed restart does not leave the app id set for later
            // tests.
            System.clearProperty("onesignal.appId")
        }
        OneSignal.login2("user-1")
        assertEquals("user-1", OneSignal.getUser2().externalId)
        OneSignal.logout2()
        // After logout the external id reads as an empty string, not null.
        assertEquals("", OneSignal.getUser2().externalId)
    }

    @Test
    fun continuationReportsFailuresToItsCallback() {
        var result: com.onesignal.ContinueResult<Any?>? = null
        val error = IllegalStateException("no network")
        ContinuationHelper.continuationWithContext({ result = it }, kotlin.coroutines.EmptyCoroutineContext)
            .resumeWith(Result.failure(error))
        assertEquals(false, result!!.isSuccess)
        assertEquals(error, result.throwable)
    }
}
