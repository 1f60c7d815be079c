/*
 * Builds a Timestamp from a ConnectorConfig window plus Long start and end values.
 * MessageDsl.setLimit takes the result.
 */
package app.urls

class TimestampDsl private constructor(
        private val builder: Timestamp.Builder
) {
    companion object {
        fun create(builder: Timestamp.Builder): TimestampDsl = TimestampDsl(builder)
    }

    fun build(): Timestamp {
        return builder.build()
    }
    fun setWindow(value: ConnectorConfig) {
        builder.window = value
    }
    /**
     * Start and end are stored without any comparison between them.
     */
    fun setStart(start: Long) {
        builder.start = start
    }
    fun setEnd(end: Long) {
        builder.end = end
    }
}
