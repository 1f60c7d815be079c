package app.consent

import java.io.Serializable

/**
 * The protection state of one domain: where its fingerprint page is, the user agent it was made
 * for, and the client token the server handed out. Stored as a serialized object in "a.txt".
 */
class DomainData(
    var domain: String?,
    var userAgent: String?,
) : Serializable {
    var fingerprintUrl: String = ""

    var tokenReady: Boolean = false

    var clientToken: ClientToken? = null

    /** Moves the token's local expiry to the expiry the server last announced. */
    fun refreshExpiry() {
        clientToken?.refreshExpiry()
    }
}
