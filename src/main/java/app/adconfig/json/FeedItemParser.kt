/*
 * Turns a feed item JSON object into a VideoFeedPropsModel. It reads each key separately and
 * passes nested objects to MediaCardJsonParser, VideoStyleParser and VastJsonParser. Strings are
 * copied as read, arrays become string lists, and two strings are mapped to enums.
 */
package app.adconfig.json

import model.enums.ContentType
import model.enums.LayoutType
import org.json.JSONObject

object FeedItemParser {

    /**
     * Returns null for a null object; otherwise every field stays null when its key is absent, so
     * an empty object yields an VideoFeedPropsModel with all fields null.
     */
    fun parse(json: JSONObject?): VideoFeedPropsModel? {
        if (json == null) return null
        // has() guards each read so that an absent key stays null. optString alone would give an
        // empty string instead.
        val source = if (json.has("source")) json.optString("source") else null
        val channel = if (json.has("channel")) json.optString("channel") else null
        val playlist = if (json.has("playlist")) json.optString("playlist") else null
        val playlistGroup = if (json.has("playlistGroup")) json.optString("playlistGroup") else null
        val hashtagFilterExpression = if (json.has("hashtagFilterExpression")) json.optString("hashtagFilterExpression") else null
        
        // If the key is present but its value is not an array, optJSONArray returns null and
        // productIds stays null.
        val productIds = if (json.has("productIds")) {
            val arr = json.optJSONArray("productIds")
            arr?.let { List(it.length()) { i -> it.getString(i) } }
        } else null
        
        val contentId = if (json.has("contentId")) json.optString("contentId") else null
        val shareUrl = if (json.has("shareUrl")) json.optString("shareUrl") else null
        val mode = if (json.has("mode")) json.optString("mode") else null
        // optJSONObject gives null when the key is absent or holds a non-object, and that null is
        // passed on to the nested parser.
        val videoFeedConfiguration = MediaCardJsonParser.INSTANCE.parse(json.optJSONObject("videoFeedConfiguration"))
        val videoPlayerConfiguration = VideoStyleParser.INSTANCE.fromJson(json.optJSONObject("videoPlayerConfiguration"))
        val valsaRaConfiguration = VideoStyleParser.INSTANCE.fromJson(json.optJSONObject("valsaRaConfiguration"))
        
        // Only entries whose value is an array are kept. For example, {"a":["x","y"],"b":5} yields
        // {a=[x, y]}, and an object with no array values yields an empty map.
        val dynamicParams = if (json.has("dynamicContentParameters")) {
            val obj = json.optJSONObject("dynamicContentParameters")
            obj?.let { o ->
                val m = mutableMapOf<String, List<String>>()
                o.keys().forEach { k ->
                    val arr = o.optJSONArray(k)
                    if (arr != null) m[k] = List(arr.length()) { i -> arr.getString(i) }
                }
                m.toMap()
            }
        } else null
        
        val marginRight = if (json.has("marginRight")) json.optDouble("marginRight") else null
        // isNull is true both for an absent key and for an explicit JSON null, so both cases give
        // null here.
        val cornerRadius = if (json.isNull("cornerRadius")) null else json.optInt("cornerRadius")
        val adConfiguration = VastJsonParser.INSTANCE.parse(json.optJSONObject("adConfiguration"))

        // A null or blank source or mode skips the enum lookup and stays null. The other strings
        // keep their raw values, empty ones included.
        return VideoFeedPropsModel(
            source = if (source.isNullOrBlank()) null else ContentType.fromRawValue(source),
            channel = channel,
            playlist = playlist,
            playlistGroup = playlistGroup,
            hashtagFilterExpression = hashtagFilterExpression,
            productIds = productIds,
            contentId = contentId,
            shareUrl = shareUrl,
            mode = if (mode.isNullOrBlank()) null else LayoutType.fromRawValue(mode),
            videoFeedConfiguration = videoFeedConfiguration,
            // The story block configuration takes precedence over the video player one
            videoPlayerConfiguration = valsaRaConfiguration ?: videoPlayerConfiguration,
            dynamicContentParameters = dynamicParams,
            marginRight = marginRight,
            cornerRadius = cornerRadius,
            adConfiguration = adConfiguration,
        )
    }
}
