/*
 * Sets count as an Int, total and maximum as Longs, and a Range on an EventListener builder.
 * MessageDsl.setSpans takes the built message.
 */
package app.urls

class CounterDsl private constructor(
        private val builder: EventListener.Builder
) {
    companion object {
        fun create(builder: EventListener.Builder): CounterDsl = CounterDsl(builder)
    }

    fun build(): EventListener {
        return builder.build()
    }
    fun setCount(count: Int) {
        builder.count = count
    }
    fun setTotal(total: Long) {
        builder.total = total
    }
    fun setMaximum(maximum: Long) {
        builder.maximum = maximum
    }
    fun setRange(value: Range) {
        builder.range = value
    }
}
