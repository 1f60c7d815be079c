package app.consent

import logging.EventLogger
import shield.LoggingListener

/**
 * Listens for state changes, logs each one and tells the readiness listener whether the SDK waits,
 * is ready or failed.
 */
internal class SdkStateListener(private val readinessListener: LoggingListener) : StateListener {
    override fun setState(sdkState: ClientFactory) {
        EventLogger.log(16, 8000, sdkState.sdkState.name)
        when (sdkState.sdkState.ordinal) {
            0 -> readinessListener.onError(sdkState.sdkState.id)
            1, 2, 3 -> {
                EventLogger.log(16, 8004, "")
                readinessListener.onWaiting()
            }
            4, 5, 7, 8 -> {
                EventLogger.log(16, 8002, sdkState.code.toString())
                readinessListener.onError(sdkState.sdkState.id)
            }
            6 -> {
                EventLogger.log(16, 8001, "")
                readinessListener.onReady()
            }
            else -> {}
        }
    }
}
