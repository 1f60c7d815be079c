/*
 * Nests the Result wrapper inside a holder object, so callers reach it as
 * ResultDslHolder.ResultDsl.create(...). ResultDsl takes parts that are built elsewhere, such as a
 * Nested, NestedItem, Item and IntPair, plus start and end times.
 */
package app.urls

object ResultDslHolder {

    class ResultDsl private constructor(
            private val builder: Result.Builder
    ) {
        companion object {
            fun create(builder: Result.Builder): ResultDsl = ResultDsl(builder)
        }

        fun build(): Result {
            return builder.build()
        }
        fun setSummary(value: Result.Nested) {
            builder.summary = value
        }
        fun setDetails(value: Result.NestedItem) {
            builder.details = value
        }
        fun setStatus(value: Result.Item) {
            builder.status = value
        }
        fun setFlags(value: Result.IntPair) {
            builder.flags = value
        }
        /**
         * The start and end times are never compared, and any Long is stored as given.
         */
        fun setStartedAt(startedAt: Long) {
            builder.startedAt = startedAt
        }
        fun setEndedAt(endedAt: Long) {
            builder.endedAt = endedAt
        }
    }
}
