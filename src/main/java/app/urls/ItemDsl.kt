/*
 * Wraps a Result.Item builder with no setters, so build() returns whatever the supplied builder
 * already holds.
 */
package app.urls

class ItemDsl private constructor(
        private val builder: Result.Item.Builder
) {
    companion object {
        fun create(builder: Result.Item.Builder): ItemDsl = ItemDsl(builder)
    }

    fun build(): Result.Item {
        return builder.build()
    }
}
