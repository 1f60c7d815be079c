/*
 * Builds one JSONObject by chained puts; nested configurations go through MediaCardJsonWriter,
 * VideoStyleSerializer and VastJsonWriter, and enums through their toRawValue.
 */
package app.adconfig.json

import model.enums.ContentType
import model.enums.LayoutType
import org.json.JSONArray
import org.json.JSONObject

/** Writes a VideoFeedPropsModel under the keys FeedItemParser reads; null fields leave their keys out. */
object VideoFeedPropsSerializer {
    /**
     * In dynamicContentParameters each key becomes its toString, and a value that is no Collection
     * is put as null, which drops that key; for example {tag=[a, b], x=3} writes
     * {"tag":["a","b"]}. An empty map still writes an empty object.
     */
    fun serialize(model: VideoFeedPropsModel): JSONObject =
        JSONObject()
            .put("source", ContentType.toRawValue(model.source))
            .put("channel", model.channel)
            .put("playlist", model.playlist)
            .put("playlistGroup", model.playlistGroup)
            .put("hashtagFilterExpression", model.hashtagFilterExpression)
            .put("productIds", model.productIds?.let { JSONArray(it) })
            .put("contentId", model.contentId)
            .put("shareUrl", model.shareUrl)
            .put("mode", LayoutType.toRawValue(model.mode))
            .put("videoFeedConfiguration", MediaCardJsonWriter.INSTANCE.write(model.videoFeedConfiguration))
            .put("videoPlayerConfiguration", VideoStyleSerializer.INSTANCE.toJson(model.videoPlayerConfiguration))
            .put("dynamicContentParameters", model.dynamicContentParameters?.let { params ->
                JSONObject().also { o -> params.forEach { (k, v) -> o.put(k.toString(), (v as? Collection<*>)?.let { JSONArray(it) }) } }
            })
            .put("marginRight", model.marginRight)
            .put("cornerRadius", model.cornerRadius)
            .put("adConfiguration", VastJsonWriter.INSTANCE.write(model.adConfiguration))
}
