/* Stand-in for the video SDK's content endpoints (issue 4): images, VAST ad tags, the ad-video and ad-settings
 * services, and the pixel/naboo event collectors. Answers come from the data given at start ("images": name ->
 * base64 bytes, "vast": name -> VAST XML in which BASE_URL stands for this server, "ad_videos": channel -> list of
 * ad videos, "ad_settings": "app" | "channel:<id>" | "playlist:<id>" -> settings) and from what it receives. */
package backend;

import java.util.Base64;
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
            if (!request.getBody().readUtf8().contains("<VAST")) return Backend.error(400, "body is not VAST");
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
}
