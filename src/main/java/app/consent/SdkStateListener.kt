package app.consent

import logging.EventLogger
import readiness.ReadinessListener

/**
 * Listens for state changes and logs each one.
 */
internal class SdkStateListener(readinessListener: ReadinessListener) : SdkStateObserver {
    override fun onStateChanged(sdkState: ClientFactory) {
        EventLogger.log(16, 8000, sdkState.state.name)
        // Every notifying branch ends in a NullPointerException.
        when (sdkState.state.ordinal) {
            0 -> null!!.toString()
            1, 2, 3 -> {
                EventLogger.log(16, 8004, "")
               null!!.toString()
            }
            4, 5, 7, 8 -> {
                EventLogger.log(16, 8002, sdkState.detail.toString())
                sdkState.state.code
               null!!.toString()
            }
            6 -> {
                EventLogger.log(16, 8001, "")
               null!!.toString()
            }
            else -> {}
        }
    }
}
