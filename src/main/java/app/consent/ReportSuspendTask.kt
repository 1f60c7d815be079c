/*
 * Repeatedly sends a bodiless request to the configured server's metrics path, at the interval
 * given by remote config. The loop ends once that interval reads zero. Each cycle resets
 * ProcNetEntry.lastRequestTime and then waits for one interval.
 */
package app.consent

import kotlinx.coroutines.delay

suspend fun periodicReportTask() {
    val responseHandler = TpResponseHandler()
    var intervalMillis = RemoteConfig.metricsConfig.intervalSeconds() * 1000L
    ProcNetEntry.lastRequestTime = null
    delay(intervalMillis)
    while (true) {
        val metricsConfig = RemoteConfig.metricsConfig
        // An interval of zero ends the loop for good. A later nonzero value does not restart it.
        if (metricsConfig.intervalSeconds() == 0) {
            return
        }
        val newIntervalMillis = metricsConfig.intervalSeconds() * 1000L
        val lastRequestTime = ProcNetEntry.lastRequestTime
        // Due when nothing is recorded or almost a full interval has passed since lastRequestTime.
        val isDue =
            lastRequestTime == null ||
                System.currentTimeMillis() - lastRequestTime >= intervalMillis * 0.99
        // If the configured interval has grown, this round is skipped, and the next wait uses the
        // new length.
        if (newIntervalMillis <= intervalMillis && isDue) {
            val serverConfig = ProcNetEntry.serverConfig
            if (serverConfig != null) {
                val domain = serverConfig.domain()
                val port = serverConfig.port()
                val scheme = serverConfig.scheme()
                HttpHelper.post(
                    scheme + domain + (if (port > 0) ":$port" else "") +
                        "/149e9513-01fa-4fb0-aad4-566afd725d1b/2d206a39-8ed7-437e-a3be-862e0f06eea3/mfc",
                    null,
                    responseHandler,
                )
            }
        }
        intervalMillis = RemoteConfig.metricsConfig.intervalSeconds() * 1000L
        ProcNetEntry.lastRequestTime = null
        delay(intervalMillis)
    }
}
