/*
 * Sets the left and right Int values of a Result.IntPair builder, and ResultDsl.setFlags takes the
 * built pair.
 */
package app.urls

class IntPairDsl private constructor(
        private val builder: Result.IntPair.Builder
) {
    companion object {
        fun create(builder: Result.IntPair.Builder): IntPairDsl = IntPairDsl(builder)
    }

    fun build(): Result.IntPair {
        return builder.build()
    }
    fun setLeft(left: Int) {
        builder.left = left
    }
    fun setRight(right: Int) {
        builder.right = right
    }
}
