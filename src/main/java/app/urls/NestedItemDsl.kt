package app.urls

class NestedItemDsl private constructor(
        private val builder: Result.NestedItem.Builder
) {
    companion object {
        fun create(builder: Result.NestedItem.Builder): NestedItemDsl = NestedItemDsl(builder)
    }

    fun build(): Result.NestedItem {
        return builder.build()
    }
    /**
     * Replaces info, which is the same Result.Direction type that NestedDsl sets.
     */
    fun setInfo(value: Result.Direction) {
        builder.info = value
    }
}
