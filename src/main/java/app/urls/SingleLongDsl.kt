/*
 * Wraps a SingleLong builder that holds one timestamp Long. MessageDsl.setHistograms takes the
 * built message.
 */
package app.urls

class SingleLongDsl private constructor(
        private val builder: SingleLong.Builder
) {
    companion object {
        fun create(builder: SingleLong.Builder): SingleLongDsl = SingleLongDsl(builder)
    }

    fun build(): SingleLong {
        return builder.build()
    }
    fun setTimestamp(timestamp: Long) {
        builder.timestamp = timestamp
    }
}
