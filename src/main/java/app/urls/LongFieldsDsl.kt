/*
 * Sets size, offset and limit as Longs and a title string on a LongFields builder.
 * MessageDsl.setTimers takes the built message.
 */
package app.urls

class LongFieldsDsl private constructor(
        private val builder: LongFields.Builder
) {
    companion object {
        fun create(builder: LongFields.Builder): LongFieldsDsl = LongFieldsDsl(builder)
    }

    fun build(): LongFields {
        return builder.build()
    }
    fun setSize(size: Long) {
        builder.size = size
    }
    fun setTitle(value: String) {
        builder.title = value
    }
    fun setOffset(offset: Long) {
        builder.offset = offset
    }
    fun setLimit(limit: Long) {
        builder.limit = limit
    }
}
