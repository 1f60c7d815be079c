/*
 * Wraps an AssetHashes builder so that its StringPair entries can be read as a DslList and added
 * in bulk before build().
 */
package app.urls

import com.google.protobuf.kotlin.DslList
import com.google.protobuf.kotlin.DslProxy
import com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode

typealias AssetHashList = DslList<StringPair, AssetHashesDsl.AssetHashesProxy>

class AssetHashesDsl private constructor(
        private val builder: AssetHashes.Builder
) {
    companion object {
        fun create(builder: AssetHashes.Builder): AssetHashesDsl = AssetHashesDsl(builder)
    }

    fun build(): AssetHashes {
        return builder.build()
    }
    @OptIn(OnlyForUseByGeneratedProtoCode::class)
    class AssetHashesProxy private constructor() : DslProxy()

    // This member extension can be called only inside an AssetHashesDsl scope, and it appends
    // every value to the wrapped builder.
    fun AssetHashList.addAllAssetHashes(values: Iterable<StringPair>) {
        builder.addAllAssetHashes(values)
    }
    @OptIn(OnlyForUseByGeneratedProtoCode::class)
    fun getAssetHashes(): AssetHashList {
        return AssetHashList(builder.assetHashesList)
    }
}
