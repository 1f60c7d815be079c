/*
 * Fills a MixedFields builder with scheme, host, port, path and query strings or numbers, a status
 * code, and timeout and retry durations in milliseconds. MessageDsl.setLogs takes the built
 * message.
 */
package app.urls

class MixedFieldsDsl private constructor(
        private val builder: MixedFields.Builder
) {
    companion object {
        fun create(builder: MixedFields.Builder): MixedFieldsDsl = MixedFieldsDsl(builder)
    }

    fun build(): MixedFields {
        return builder.build()
    }
    fun setCode(code: Int) {
        builder.code = code
    }
    fun setHost(value: String) {
        builder.host = value
    }
    fun setPath(value: String) {
        builder.path = value
    }
    /**
     * Port is stored as the given Int with no range check.
     */
    fun setPort(port: Int) {
        builder.port = port
    }
    fun setScheme(value: String) {
        builder.scheme = value
    }
    fun setQuery(value: String) {
        builder.query = value
    }
    fun setTimeoutMillis(timeoutMillis: Long) {
        builder.timeoutMillis = timeoutMillis
    }
    fun setRetryMillis(retryMillis: Long) {
        builder.retryMillis = retryMillis
    }
}
