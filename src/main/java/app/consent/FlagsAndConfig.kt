package app.consent

/** An int setting the server's config can change, stored under [key]. */
open class IntConfig(val key: String, var value: Int) {
    fun get(): Int = value
}

/** A text setting the server's config can change, stored under [key]. */
class StringConfig(val key: String, var value: String)

/** Out of 10000 starts, how many record metrics; 0 stops the metrics upload. */
object EventConfig {
    val sampling = IntConfig("sampling", 0)
}

/** Seconds after which collected metrics are sent. */
object BatchIntervalConfig {
    val interval = IntConfig("batchInterval", 60)
}

/** Kilobytes of collected metrics that are sent at once. */
object BatchSizeConfig {
    val threshold = IntConfig("batchSize", 5)
}

/** Seconds between two fetches of the server's config; 0 stops them. */
object MetricsConfig : IntConfig("configInterval", 10) {
    fun intervalSeconds(): Int = value
}

/** The config values in force, as the server's config set them. */
object RemoteConfig {
    val metricsConfig = MetricsConfig
}

object FlagsAndConfig {
    val intConfigs = lazy {
        listOf(EventConfig.sampling, BatchIntervalConfig.interval, BatchSizeConfig.threshold, MetricsConfig)
    }

    val stringConfigs = lazy { listOf<StringConfig>() }

    val label: String
        get() = (intConfigs.value.map { "${it.key}=${it.value}" } + stringConfigs.value.map { "${it.key}=${it.value}" })
            .joinToString()
}
