package app.consent

import android.content.Context
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Dispatchers

object SdkContexts {
    /** Config fetches and their application run here, one at a time. */
    val config: CoroutineContext = Dispatchers.IO.limitedParallelism(1)
}

/**
 * After each received config: keeps the flags and settings for the next start, and starts sending
 * metrics once the config turned them on.
 */
internal fun applyConfigBlock(context: Context) {
    FlagsSaver(context).save()
    if (FeatureFlag.PerformanceMetricsFlag.enabled) MetricsReporter.getInstance().startFlushing()
}
