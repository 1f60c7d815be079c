package app.consent

import android.content.Context
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import server.ServerConfig

/** The SDK's session values: the hash header, the outcome of the last config, the main server. */
object ProcNetEntry {
    /** Sent as "x-kpsdk-h"; the server hands it out. */
    var hashValue: String = "01"

    var configStatus: String = ""

    var serverConfig: ServerConfig? = null

    /** When the server was last heard from; the periodic config fetch skips a round after it. */
    var lastRequestTime: Long? = null

    lateinit var context: Context

    private var configFetch: Job? = null

    /** Loads the stored flags and settings and starts fetching the server's config. */
    fun init(ctx: Context) {
        context = ctx.applicationContext
        FlagsLoader(context).load()
        if (configFetch?.isActive != true) configFetch = CoroutineScope(SdkContexts.config).launch { periodicReportTask() }
    }
}
