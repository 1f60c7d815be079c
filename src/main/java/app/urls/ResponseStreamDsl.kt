/*
 * Wraps a ResponseStream.Builder so callers can set its timestamp, start reason and foreground
 * flag through plain setters, then call build to get the ResponseStream. Each setter writes
 * straight into that one builder.
 */
package app.urls

class ResponseStreamDsl private constructor(
        private val builder: ResponseStream.Builder
) {
    companion object {
        fun create(builder: ResponseStream.Builder): ResponseStreamDsl = ResponseStreamDsl(builder)
    }

    fun build(): ResponseStream {
        return builder.build()
    }
    fun setTimestamp(timestamp: Long) {
        builder.timestamp = timestamp
    }
    fun setReason(value: ResponseStream.StartReason) {
        builder.reason = value
    }
    fun setForeground(foreground: Boolean) {
        builder.foreground = foreground
    }
}
