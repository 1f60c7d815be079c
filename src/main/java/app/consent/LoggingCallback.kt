package app.consent

import logging.EventLogger
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import java.io.IOException

/**
 * Default callback function during intialization
 */
class LoggingCallback : Callback {
    /**
     * Invoked when an exception occurs
     *
     * @param call
     * @param e    [IOException]
     */
    override fun onFailure(call: Call, e: IOException) {
        // Failures are only logged; nothing is retried or rethrown.
        EventLogger.log(4, 12006L, e.message)
    }

    /**
     * Invoked when a response is executed
     *
     * @param call
     * @param response from call
     */
    override fun onResponse(call: Call, response: Response) {
        // Only the status code is logged.
        EventLogger.log(16, 12005L, response.code.toString())
        response.close()
    }

}
