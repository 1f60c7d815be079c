package app.consent

import java.io.Serializable

/**
 * A client token ([value]) with its expiry. [expiryTime] is the server's expiry in server-clock milliseconds;
 * [expiryTimestampInMillis] is the same moment on this device's clock, corrected by the offset
 * between the two clocks.
 */
class ClientToken(var value: String) : Serializable {
    var expiryTime: Long? = null

    var expiryTimestampInMillis: Long = 0L

    var receivedTimeInMillis: Long = 0L

    var serverTimeInMillis: Long = 0L

    /** Server clock minus device clock, as seen at the last response. */
    var deltaMillis: Long = 0L

    fun computeDelta() {
        deltaMillis = serverTimeInMillis - receivedTimeInMillis
    }

    fun setToken(value: String) {
        this.value = value
    }

    fun refreshExpiry() {
        expiryTime?.let { expiryTimestampInMillis = it - deltaMillis }
    }
}
