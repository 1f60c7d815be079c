/*
 * Assembles an EventBatch from sub-messages that are already built, with one setter for each
 * field, then builds the batch. The parameter types, not the setter names, show which wrapper
 * supplies each value: for example, setCounters takes AssetHashes, setTimers takes LongFields and
 * setSpans takes EventListener. Each setter stores the given message whole and replaces any
 * earlier value, so a later call wins.
 */
package app.urls

class MessageDsl private constructor(
        private val builder: EventBatch.Builder
) {
    companion object {
        fun create(builder: EventBatch.Builder): MessageDsl = MessageDsl(builder)
    }

    fun build(): EventBatch {
        return builder.build()
    }
    fun setConfig(value: Config) {
        builder.config = value
    }
    fun setCounters(value: AssetHashes) {
        builder.counters = value
    }
    fun setTimers(value: LongFields) {
        builder.timers = value
    }
    fun setGauges(value: ApplicationsInfo) {
        builder.gauges = value
    }
    fun setHistograms(value: SingleLong) {
        builder.histograms = value
    }
    fun setTrace(value: Result) {
        builder.trace = value
    }
    fun setSpans(value: EventListener) {
        builder.spans = value
    }
    fun setLogs(value: MixedFields) {
        builder.logs = value
    }
    fun setEvents(value: ConfigItem) {
        builder.events = value
    }
    fun setAlerts(value: AppRuntime) {
        builder.alerts = value
    }
    fun setProbes(value: Probes) {
        builder.probes = value
    }
    fun setPolicy(value: ResponseStream) {
        builder.policy = value
    }
    fun setRoute(value: Route) {
        builder.route = value
    }
    fun setRetry(value: LiveActivityProvider) {
        builder.retry = value
    }
    /**
     * Takes the Timestamp that TimestampDsl builds, which carries a ConnectorConfig window plus
     * start and end values.
     */
    fun setLimit(value: Timestamp) {
        builder.limit = value
    }
    fun setQuota(value: BufferFlushTask2) {
        builder.quota = value
    }
    fun setUsage(value: ScreenViewEvent) {
        builder.usage = value
    }
}
