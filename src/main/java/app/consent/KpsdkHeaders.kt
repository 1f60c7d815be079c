package app.consent

import android.content.Context
import deviceinfo.BuildInfo

/** The protection headers a request carries, and what the SDK last read from the server's headers. */
object KpsdkHeaders {
    /** The last "x-kpsdk-r" the server sent; the fingerprint page request carries it back. */
    @Volatile
    var lastToken: String? = null

    /** The headers built last. */
    @Volatile
    var current: Map<String, String>? = null

    @Volatile
    private var deviceInfo: String? = null

    /** The device's build values as the device token ("x-kpsdk-dv"); computed once. */
    fun getEncodedDeviceInfo(context: Context?): String =
        deviceInfo ?: XorCodec.encodeToken(BuildInfo()).also { deviceInfo = it }

    /** The version, device, hash and token headers; no token header while the domain data holds none. */
    fun buildHeaders(context: Context?, domainData: DomainData?): Map<String, String> {
        val headers = HashMap<String, String>()
        headers["x-kpsdk-v"] = "a-1.17.0"
        headers["x-kpsdk-dv"] = getEncodedDeviceInfo(context)
        headers["x-kpsdk-h"] = ProcNetEntry.hashValue
        domainData?.clientToken?.let { headers["x-kpsdk-ct"] = it.value }
        current = headers
        return headers
    }

    /**
     * The token's expiry in server-clock milliseconds, from "x-kpsdk-r" (the expiry) of a response that
     * carries a token ("x-kpsdk-ct"); null when either is missing or the expiry is no number.
     */
    fun parseExpiry(token: String?, type: String?): Long? {
        if (token.isNullOrEmpty() || type.isNullOrEmpty()) return null
        lastToken = token
        return token.toLongOrNull()
    }
}
