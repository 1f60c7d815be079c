package configdownload

import android.os.Handler
import android.os.Looper
import config.flags.ConfigSource
import java.util.concurrent.Executors
import logging.Logger
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject

class ConfigDownloaderFactory(private val client: OkHttpClient = OkHttpClient()) {
    fun create(configuration: ConfigSource) = ConfigDownloader(client, configuration)
}

/**
 * Downloads the project's config (GET {baseUrl}/v1/config/{key}?app={package}) off the main thread,
 * caches it in the [ConfigSource] and then runs the callback on the main thread, whatever the
 * outcome (a failed download keeps the cached config).
 */
class ConfigDownloader(private val client: OkHttpClient, private val configuration: ConfigSource) {
    private val logger = Logger("ConfigDownloader")

    fun download(configKey: String?, packageName: String, onDone: () -> Unit) {
        executor.execute {
            try {
                val url = "${configuration.baseUrl}/v1/config/$configKey?app=$packageName"
                client.newCall(Request.Builder().url(url).build()).execute().use { response ->
                    if (response.isSuccessful) configuration.store(JSONObject(response.body!!.string()))
                    else logger.warn("Config download failed: HTTP ${response.code}")
                }
            } catch (e: Exception) {
                logger.warn("Config download failed: $e")
            }
            Handler(Looper.getMainLooper()).post(onDone)
        }
    }

    private companion object {
        val executor = Executors.newSingleThreadExecutor()
    }
}
