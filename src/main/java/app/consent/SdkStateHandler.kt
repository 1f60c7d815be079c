package app.consent

import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import logging.EventLogger
import shield.HeadersCallback
import shield.ShieldError

/**
 * Polls the state set through setState and reports to the callback once the status leaves ordinals
 * 1-3.
 */
class SdkStateHandler : StateListener {

    private val scheduler = Executors.newSingleThreadScheduledExecutor()
    @Volatile
    private var state = ClientFactory(SDKState.NETWORKCHECK, 0)

    /**
     * Synchronized so a state written from another thread is seen by the next process call.
     */
    @Synchronized
    override fun setState(sdkState: ClientFactory) {
        EventLogger.log(16, 7000, "")
        state = sdkState
    }

    fun process(
        store: ConfigStore,
        callback: HeadersCallback,
    ) {
        EventLogger.log(16, 7001, "")

        // Ordinals 1-3 are retried until the status changes, 6 means the headers can be built
        val snapshot = state
        when (snapshot.sdkState.ordinal) {
            6 -> {
                EventLogger.log(16, 7001, "Done")

                val current = store as ConfigController

                callback.onSuccess(
                    KpsdkHeaders.buildHeaders(
                        current.context,
                        current.currentDomainData
                    )
                )
            }

            1, 2, 3 -> {
                EventLogger.log(16, 7001, "State = ${snapshot.sdkState}")

                // Re-checks every 200 ms on a single scheduler thread. There is no retry limit, so
                // polling ends only when the status changes.
                scheduler.schedule(Runnable {
                    process(
                        store = store,
                        callback = callback
                    ) }, 200, TimeUnit.MILLISECONDS
                )
            }

            else -> {
                // Ordinal 0 and ordinals 4, 5 and above end polling with an error carrying the
                // status id.
                EventLogger.log(16, 7001, snapshot.code.toString())
                callback.onFailure(ShieldError(snapshot.sdkState.id))
            }
        }
    }
}
