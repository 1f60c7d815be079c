/* Stand-in for the video SDK's content endpoints: the GraphQL feed service, images, VAST ad tags, the
 * ad-video and ad-settings services, and the pixel/naboo event collectors. Answers come from the data given at start
 * ("feeds": feed key -> list of nodes, with keys "discover", "channel:<id>", "playlist:<channel>/<playlist>",
 * "hashtag:<channel>/<expression>", "sku:<channel>", "share:<url>", "dynamic:<channel>"; "content": id -> node;
 * "feed_variant"; "images": name ->
 * base64 bytes, "vast": name -> VAST XML in which BASE_URL stands for this server, "ad_videos": channel -> list of
 * ad videos, "ad_settings": "app" | "channel:<id>" | "playlist:<id>" -> settings) and from what it receives. */
package backend;

import java.util.Base64;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;
import org.json.JSONArray;
import org.json.JSONObject;

public final class ContentRoutes implements Backend.Routes {
    @Override
    public MockResponse handle(RecordedRequest request, Backend backend) throws Exception {
        HttpUrl url = request.getRequestUrl();
        String path = url.encodedPath();
        JSONObject data = backend.data();
        if (path.equals("/fireworql") && request.getMethod().equals("POST")) {
            if (request.getHeader("Authorization") == null) return Backend.error(401, "no token");
            return Backend.json(200, graphql(request.getBody().clone().readUtf8(), data));
        }
        if (path.startsWith("/images/")) {
            String image = data.optJSONObject("images") == null ? null : data.getJSONObject("images").optString(path.substring(8), null);
            if (image == null) return Backend.error(404, "no image " + path);
            return new MockResponse().setHeader("Content-Type", "image/png").setBody(new Buffer().write(Base64.getDecoder().decode(image)));
        }
        if (path.startsWith("/vast/")) {
            String xml = data.optJSONObject("vast") == null ? null : data.getJSONObject("vast").optString(path.substring(6), null);
            if (xml == null) return Backend.error(404, "no VAST tag " + path);
            return new MockResponse().setHeader("Content-Type", "application/xml").setBody(xml.replace("BASE_URL", backend.url()));
        }
        if (path.equals("/api/fwai/ad_videos") && request.getMethod().equals("POST")) {
            String channel = url.queryParameter("fw_ad_channel");
            if (channel == null || channel.isEmpty()) return Backend.error(400, "fw_ad_channel missing");
            if (!request.getBody().clone().readUtf8().contains("<VAST")) return Backend.error(400, "body is not VAST");
            JSONObject all = data.optJSONObject("ad_videos");
            JSONArray videos = all == null ? null : all.optJSONArray(channel);
            return Backend.json(200, new JSONObject().put("videos", videos == null ? new JSONArray() : videos));
        }
        if (path.equals("/api/fwai/ad_settings")) {
            String key = url.queryParameter("channel_id") != null ? "channel:" + url.queryParameter("channel_id")
                : url.queryParameter("playlist_id") != null ? "playlist:" + url.queryParameter("playlist_id") : "app";
            JSONObject all = data.optJSONObject("ad_settings");
            return all != null && all.has(key) ? Backend.json(200, all.getJSONObject(key)) : Backend.error(404, "no ad settings for " + key);
        }
        if (path.startsWith("/pixel/") || path.startsWith("/naboo")) {
            // Tracking events: recorded (Backend.received) and acknowledged.
            return Backend.json(200, new JSONObject().put("received", path));
        }
        return null;
    }

    private static final Pattern OPERATION = Pattern.compile("^\\s*query\\s*\\{\\s*(\\w+)\\s*(?:\\(([^)]*)\\))?");
    private static final Pattern PAGE = Pattern.compile("itemsConnection\\s*\\(([^)]*)\\)");

    /** Reads "name: value" arguments (strings quoted, lists in brackets) into a map of their raw texts. */
    private static JSONObject arguments(String text) throws Exception {
        JSONObject args = new JSONObject();
        if (text == null) return args;
        Matcher m = Pattern.compile("(\\w+)\\s*:\\s*(\"[^\"]*\"|\\[[^\\]]*\\]|[^,\\s]+)").matcher(text);
        while (m.find()) args.put(m.group(1), m.group(2).replaceAll("^\"|\"$", ""));
        return args;
    }

    /** Answers a feed query: the named feed's page after the cursor (an item index), or a GraphQL error. */
    private static JSONObject graphql(String query, JSONObject data) throws Exception {
        Matcher op = OPERATION.matcher(query);
        if (!op.find()) return new JSONObject().put("errors", new JSONObject().put("message", "cannot parse query"));
        String name = op.group(1);
        JSONObject args = arguments(op.group(2));
        Matcher page = PAGE.matcher(query);
        JSONObject pageArgs = arguments(page.find() ? page.group(1) : null);
        if (name.equals("dynamicContentFeed")) pageArgs = args;
        String key;
        switch (name) {
            case "createDiscoverFeed": key = "discover"; break;
            case "createChannelPersonalizedFeed": key = "channel:" + args.optString("channelId"); break;
            case "createChannelPlaylistFeed": key = "playlist:" + args.optString("channelId") + "/" + args.optString("playlistId"); break;
            case "createChannelHashtagFeed": key = "hashtag:" + args.optString("channelId") + "/" + args.optString("hashtagFilterExpression"); break;
            case "createChannelProductExtIdFeed": key = "sku:" + args.optString("channelId"); break;
            case "createShareFeed": key = "share:" + args.optString("url"); break;
            case "dynamicContentFeed": key = "dynamic:" + args.optString("channelId"); break;
            case "feed": key = args.optString("id"); break;
            case "videoOrLiveStream": {
                JSONObject content = data.optJSONObject("content");
                Object node = content == null ? null : content.opt(args.optString("id"));
                return new JSONObject().put("data", new JSONObject().put(name, node == null
                    ? new JSONObject().put("__typename", "FeedNotFoundError") : node));
            }
            default: return new JSONObject().put("errors", new JSONObject().put("message", "unknown field " + name));
        }
        JSONObject feeds = data.optJSONObject("feeds");
        JSONArray items = feeds == null ? null : feeds.optJSONArray(key);
        if (items == null) {
            String type = name.equals("dynamicContentFeed") ? "ChannelNotFoundError" : "FeedNotFoundError";
            return new JSONObject().put("data", new JSONObject().put(name,
                new JSONObject().put("__typename", type).put("message", "no feed " + key)));
        }
        int first = pageArgs.optInt("first", 10);
        int from = pageArgs.has("after") ? Integer.parseInt(pageArgs.getString("after")) : 0;
        int to = Math.min(items.length(), from + first);
        JSONArray edges = new JSONArray();
        for (int i = from; i < to; i++) edges.put(new JSONObject().put("variant", data.optString("feed_variant", "default")).put("node", items.get(i)));
        JSONObject pageInfo = new JSONObject().put("hasNextPage", to < items.length()).put("endCursor", String.valueOf(to));
        JSONObject connection = new JSONObject().put("pageInfo", pageInfo).put("edges", edges);
        JSONObject feed = name.equals("dynamicContentFeed")
            ? connection.put("__typename", "DynamicContentFeedItemConnection")
            : new JSONObject().put("__typename", "Feed").put("id", key).put("itemsConnection", connection);
        return new JSONObject().put("data", new JSONObject().put(name, feed));
    }
}
