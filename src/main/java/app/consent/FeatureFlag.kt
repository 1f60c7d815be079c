package app.consent

/** Switches the server's config turns on or off, stored under [key]. */
enum class FeatureFlag(val key: String, var enabled: Boolean) {
    PerformanceMetricsFlag("performanceMetrics", false);

    fun isActive(): Boolean = enabled

    companion object {
        val summary: String
            get() = values().joinToString { "${it.key}=${it.enabled}" }
    }
}
