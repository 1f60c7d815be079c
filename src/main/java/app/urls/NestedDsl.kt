/*
 * Wraps a Result.Nested builder to set its Direction detail, and ResultDsl.setSummary takes the
 * built value.
 */
package app.urls

class NestedDsl private constructor(
        private val builder: Result.Nested.Builder
) {
    companion object {
        fun create(builder: Result.Nested.Builder): NestedDsl = NestedDsl(builder)
    }

    fun build(): Result.Nested {
        return builder.build()
    }
    fun setDetail(value: Result.Direction) {
        builder.detail = value
    }
}
