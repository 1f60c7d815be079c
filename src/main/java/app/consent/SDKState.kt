package app.consent

/**
 * The SDK's states. Their order is read by the state listeners: 1 to 3 wait, 6 is ready and the
 * others fail. id is the error code a headers request fails with.
 */
enum class SDKState(val id: Int) {
    STOPPED(1),
    NETWORKCHECK(0),
    INTERROGATION(0),
    RESUME(0),
    PAUSE(4),
    SLEEP(5),
    READY(0),
    SLEEP_NETWORKDOWN(6),
    FAILED(2),
}
