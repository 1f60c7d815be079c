/*
 * Decodes and applies a remote configuration payload. decodeBase64 and gunzip never throw: on
 * failure they log error 12003 and return what they had produced so far, which may be empty or
 * partial text. applyEncodedConfig parses the JSON into RemoteConfig, applies it and records a
 * status code in ProcNetEntry.configStatus. It then runs applyConfigBlock on SdkContexts.config
 * whether parsing worked or not.
 */
package app.consent

import android.content.Context
import android.util.Base64
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.google.gson.JsonSyntaxException
import java.io.ByteArrayOutputStream
import java.nio.charset.Charset
import java.util.zip.GZIPInputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import logging.EventLogger
import remote.ConfigApplier
import remote.RemoteConfig

object ConfigCodec {
    fun decodeBase64(encodedString: String): String {
        var decodedString = ""
        try {
            // Invalid Base64 throws here and is caught below, so the method returns the empty
            // initial string.
            val decodedBytes = Base64.decode(encodedString, Base64.DEFAULT)
            decodedString = String(decodedBytes, Charset.forName("UTF-8"))
        } catch (expression: Throwable) {
            EventLogger.log(logPriority = 4, errorCode = 12003, message = expression.message)
        }
        return decodedString
    }

    fun gunzip(gzipBytes: ByteArray): String {
        val byteArrayOutputStream = ByteArrayOutputStream()
        try {
            // use closes the GZIP stream even when it fails, and bytes copied before a corrupt
            // section stay in the output.
            GZIPInputStream(gzipBytes.inputStream()).use { gzipInputStream ->
                gzipInputStream.copyTo(byteArrayOutputStream)
            }
        } catch (expression: Throwable) {
            EventLogger.log(logPriority = 4, errorCode = 12003, message = expression.message)
        }
        // The bytes are decoded with the platform default charset, not an explicit one.
        return byteArrayOutputStream.toString()
    }

    val scope = Dispatchers.IO

    suspend fun applyEncodedConfig(configJson: String, context: Context) {
        try {
            val serverConfig = Gson().fromJson(configJson, RemoteConfig::class.java)
            ConfigApplier.applyConfig(serverConfig)
            val processError = FeatureFlag.summary + "\n" + FlagsAndConfig.label
            EventLogger.log(logPriority = 16, errorCode = 12002, message = processError)
            // "01e" marks success. The catch below sets the failure codes instead.
            ProcNetEntry.configStatus = "01e"
        } catch (e: Exception) {
            // Order matters here because JsonSyntaxException is a subclass of JsonParseException.
            // Listing it second would turn every "01s" into "01p".
            ProcNetEntry.configStatus = when (e) {
                is JsonSyntaxException -> "01s"
                is JsonParseException -> "01p"
                else -> "01o"
            }
            EventLogger.log(logPriority = 4, errorCode = 12003, message = ProcNetEntry.configStatus + " " + e.message)
        }

        // This sits outside the try, so the config block runs even after a parse failure.
        withContext(SdkContexts.config) { applyConfigBlock(context) }
    }
}
