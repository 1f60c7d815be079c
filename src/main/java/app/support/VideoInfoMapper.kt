/*
 * Turns the SDK's video and product objects into React Native maps for JS. mapVideoInfo flattens a
 * video into one map, and mapProduct nests each unit, with its price, as a map inside a "units"
 * array. A new map is built on every call.
 */
package app.support

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.WritableMap
import com.zendevia.analyticsevents.VideoInfo
import com.zendevia.common.product.Product

/** The SDK's shopping objects as JS payloads (the shape of the products JS returns to updateVideoProducts). */
object VideoInfoMapper {
    /** The video a shopping event happened on, under VideoPlaybackDetails' names. */
    fun mapVideoInfo(videoInfo: VideoInfo): WritableMap = Arguments.createMap().apply {
        putString("id", videoInfo.id)
        putString("caption", videoInfo.caption)
        // A null duration or hasCta leaves its key out of the map altogether instead of writing a
        // value.
        videoInfo.duration?.let { putDouble("duration", it) }
        putString("badge", videoInfo.badge)
        videoInfo.hasCta?.let { putBoolean("hasCta", it) }
        putString("feedType", videoInfo.feedType)
        putString("channelId", videoInfo.channelId)
        putString("playlistId", videoInfo.playlistId)
        // The embed instance id goes out under the key "feedId".
        putString("feedId", videoInfo.embedInstanceId)
    }

    /**
     * A null product gives null, not an empty map.
     */
    fun mapProduct(product: Product?): WritableMap? = product?.let {
        Arguments.createMap().apply {
            putString("productId", it.id)
            putString("name", it.name)
            putString("description", it.description)
            putBoolean("isAvailable", it.isAvailable)
            // Units keep their list order in the array, so an empty units list gives an empty
            // array.
            putArray("units", Arguments.createArray().apply {
                it.units.forEach { unit ->
                    pushMap(Arguments.createMap().apply {
                        putString("unitId", unit.id)
                        putString("name", unit.name)
                        putMap("price", Arguments.createMap().apply {
                            putDouble("amount", unit.price.amount)
                            putString("currencyCode", unit.price.currencyCode.name)
                        })
                        putString("url", unit.url)
                        // A unit without an image gets a null imageUrl.
                        putString("imageUrl", unit.image?.url)
                        putBoolean("isAvailable", unit.isAvailable)
                    })
                }
            })
        }
    }
}
