/* The backend stand-in's media files (issue 14): GET /media/NAME serves the bytes given at start as
 * data.media.NAME (base64). */
package backend;

import java.util.Base64;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;
import org.json.JSONObject;

public final class MediaRoutes implements Backend.Routes {
    @Override
    public MockResponse handle(RecordedRequest request, Backend backend) throws Exception {
        String path = request.getRequestUrl().encodedPath();
        if (!"GET".equals(request.getMethod()) || !path.startsWith("/media/")) return null;
        JSONObject media = backend.data().optJSONObject("media");
        String name = path.substring("/media/".length());
        if (media == null || !media.has(name)) return Backend.error(404, "no media " + name);
        byte[] bytes = Base64.getDecoder().decode(media.getString(name));
        return new MockResponse().setResponseCode(200)
            .setHeader("Content-Type", "application/octet-stream")
            .setBody(new Buffer().write(bytes));
    }
}
