/*
 * Builds a coroutine body that unwraps a config string in layers: Base64, then gzip, then Base64
 * again, and applies the result. The two inner decoders already swallow their own errors.
 * runCatching mainly catches the first Base64 decode.
 */
package app.consent

import android.content.Context
import android.util.Base64
import kotlinx.coroutines.CoroutineScope
import logging.EventLogger

internal fun ConfigDecodeCoroutine(encodedString: String, appContext: Context): suspend CoroutineScope.() -> Unit = {
    runCatching {
        val encodedData = encodedString.toByteArray(Charsets.UTF_8)
        val decodedData = Base64.decode(encodedData, Base64.DEFAULT)
        val jsonData = ConfigCodec.gunzip(decodedData)
        val decodeBase64 = ConfigCodec.decodeBase64(jsonData)
        ConfigCodec.applyEncodedConfig(decodeBase64, appContext)
    }.onFailure { throwable ->
        EventLogger.log(logPriority = 4, errorCode = 12003, message = throwable.message)
    }
}
