/*
 * Takes whatever RemoteLogger has buffered, adds it under "logs" to a fresh session-info object,
 * and posts that as JSON. Failures are only logged at debug level and never rethrown to the
 * caller.
 */
package app.telemetry

import config.flags.ConfigSource
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.withContext
import logging.Logger
import logging.RemoteLogger
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

/**
 * Uploads the SDK's own log events ([RemoteLogger]) to {baseUrl}/v1/logs; lifecycle.MonitorStopObserver
 * runs it when the app stops. Nothing is sent when there is nothing logged.
 */
class LogMonitor(
    private val configuration: ConfigSource,
    private val sessionInfo: () -> JSONObject,
    private val client: OkHttpClient = OkHttpClient(),
) {
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private val logger = Logger("LogMonitor")

    /**
     * The call runs on the IO dispatcher because execute() blocks until the response arrives.
     */
    suspend fun uploadLogs() = withContext(Dispatchers.IO) {
        val events = RemoteLogger.drain()
        if (events.length() == 0) return@withContext
        // sessionInfo() runs again on every upload, so each request carries the session info
        // current at that moment.
        val body = sessionInfo().put("logs", events).toString().toRequestBody("application/json".toMediaType())
        try {
            // The response is closed without being read, so an error status is not logged; only
            // exceptions reach the catch.
            client.newCall(Request.Builder().url("${configuration.baseUrl}/v1/logs").post(body).build()).execute().close()
        } catch (e: Exception) {
            logger.debug("Log upload failed: $e")
        }
    }
}
