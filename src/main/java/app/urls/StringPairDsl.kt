/*
 * Builds a StringPair from a key and a value string. AssetHashesDsl collects these pairs as its
 * list of asset hashes.
 */
package app.urls

class StringPairDsl private constructor(
        private val builder: StringPair.Builder
) {
    companion object {
        fun create(builder: StringPair.Builder): StringPairDsl = StringPairDsl(builder)
    }

    fun build(): StringPair {
        return builder.build()
    }
    fun setKey(value: String) {
        builder.key = value
    }
    fun setValue(value: String) {
        builder.value = value
    }
}
