/*
 * Waits 50·2^attemptCount ms (400 ms at attempt 3), then sets PAUSE state and registers the
 * network monitor.
 */
package app.consent

import kotlin.math.pow
import kotlinx.coroutines.delay

suspend fun backoffTask(owner: ConfigController) {
    delay(50L * 2.0.pow(owner.attemptCount).toInt())

    owner.run {
        setState(ClientFactory(SDKState.PAUSE, 0))
        networkMonitor.register(context)
    }
}
