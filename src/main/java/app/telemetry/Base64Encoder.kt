/*
 * Encodes bytes as Base64 on one line, since NO_WRAP drops line breaks.
 */
package app.telemetry

import android.util.Base64

object Base64Encoder {
    fun encode(imageByteArray: ByteArray): String =
        Base64.encodeToString(imageByteArray, Base64.NO_WRAP)
}
