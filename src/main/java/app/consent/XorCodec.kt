package app.consent

import android.util.Base64
import com.google.gson.Gson
import deviceinfo.BuildInfo

/**
 * The device token the fingerprint page carries: the build values as JSON, each byte XORed with
 * [KEY] repeated, then Base64 without line breaks. The server reverses the same steps.
 */
internal object XorCodec {
    const val KEY = "m42"

    fun encodeToken(info: BuildInfo): String {
        val bytes = Gson().toJson(info).toByteArray(Charsets.UTF_8)
        val key = KEY.toByteArray(Charsets.UTF_8)
        for (i in bytes.indices) bytes[i] = (bytes[i].toInt() xor key[i % key.size].toInt()).toByte()
        return Base64.encodeToString(bytes, Base64.NO_WRAP)
    }
}
