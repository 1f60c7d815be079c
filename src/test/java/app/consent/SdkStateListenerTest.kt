/*
 * Checks that SdkStateListener turns SDK states into LoggingListener calls: INTERROGATION into
 * onWaiting, READY into onReady, and SLEEP and STOPPED into onError with codes 5 and 1.
 */
package app.consent

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import shield.LoggingListener

@RunWith(RobolectricTestRunner::class)
class SdkStateListenerTest {
    @Test
    fun readinessListenerHearsWaitingReadyAndErrorsWithTheStatesCode() {
        val heard = mutableListOf<String>()
        val listener = SdkStateListener(object : LoggingListener {
            override fun onWaiting() { heard += "waiting" }
            override fun onReady() { heard += "ready" }
            override fun onError(code: Int) { heard += "error $code" }
        })
        // The 429 passed with each state never shows up among the error codes heard.
        listOf(SDKState.INTERROGATION, SDKState.READY, SDKState.SLEEP, SDKState.STOPPED).forEach { listener.setState(ClientFactory(it, 429)) }
        assertEquals(listOf("waiting", "ready", "error 5", "error 1"), heard)
    }
}
