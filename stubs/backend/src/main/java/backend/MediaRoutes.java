/* Backend stand-in (see Backend.java), the media files: the video CDN serves the files named in the data
 * ("media": {"/path.mp4": "file on this machine"}), whole or from a "Range: bytes=N-" offset;
 * GET /media/NAME serves the bytes given as data.media.NAME (base64). */
package backend;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Base64;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;
import org.json.JSONObject;

final class MediaRoutes implements Backend.Routes {
    @Override
    public MockResponse handle(RecordedRequest request, Backend backend) throws Exception {
        JSONObject media = backend.data().optJSONObject("media");
        String path = request.getRequestUrl().encodedPath();
        if (!"GET".equals(request.getMethod())) return null;
        if (media != null && media.has(path)) {
            byte[] bytes = Files.readAllBytes(Paths.get(media.getString(path)));
            String range = request.getHeader("Range");
            int from = range != null && range.startsWith("bytes=") ? Integer.parseInt(range.substring(6).split("-")[0]) : 0;
            MockResponse response = new MockResponse()
                .setResponseCode(from > 0 ? 206 : 200)
                .setHeader("Content-Type", path.endsWith(".mp4") ? "video/mp4" : "application/octet-stream")
                .setBody(new Buffer().write(bytes, from, bytes.length - from));
            if (from > 0) response.setHeader("Content-Range", "bytes " + from + "-" + (bytes.length - 1) + "/" + bytes.length);
            return response;
        }
        if (!path.startsWith("/media/")) return null;
        String name = path.substring("/media/".length());
        if (media == null || !media.has(name)) return Backend.error(404, "no media " + name);
        return new MockResponse().setResponseCode(200)
            .setHeader("Content-Type", "application/octet-stream")
            .setBody(new Buffer().write(Base64.getDecoder().decode(media.getString(name))));
    }
}
