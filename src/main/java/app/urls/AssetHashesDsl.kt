package app.urls

import cq.AssetHashList

class AssetHashesDsl private constructor(
        private val builder: AssetHashes.Builder
) {
    companion object {
        fun create(builder: AssetHashes.Builder): AssetHashesDsl = AssetHashesDsl(builder)
    }

    fun build(): AssetHashes {
        return builder.build()
    }
    /**
     * Member extension, callable only in this DSL's scope on an AssetHashList; the values are
     * appended to the builder.
     */
    fun AssetHashList.addAllAssetHashes(values: Iterable<StringPair>) {
        builder.addAllAssetHashes(values)
    }
    fun getAssetHashes(): AssetHashList {
        return AssetHashList(builder.assetHashesList)
    }
}
