package app.consent

import android.util.Base64

/**
 * Decodes the server-time header: Base64 bytes XORed with the token's bytes repeated, then UTF-8
 * text. Null when the value is no Base64 or the key is empty.
 */
object TokenDecoder {
    fun decode(value: String, key: String): String? {
        val keyBytes = key.toByteArray(Charsets.UTF_8)
        if (keyBytes.isEmpty()) return null
        val bytes = try {
            Base64.decode(value, Base64.NO_WRAP)
        } catch (e: IllegalArgumentException) {
            return null
        }
        for (i in bytes.indices) bytes[i] = (bytes[i].toInt() xor keyBytes[i % keyBytes.size].toInt()).toByte()
        return String(bytes, Charsets.UTF_8)
    }
}
