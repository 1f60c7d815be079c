/* Backend stand-in (see Backend.java), issue 6: the player's endpoints. The video CDN serves the media files
 * named in the data ("media": {"/path.mp4": "file on this machine"}), whole or from a "Range: bytes=N-" offset;
 * the access gate (POST /api/videos/{id}/access?access_code=...) checks codes against "access_codes": {id: code}
 * (400 for a wrong code, 404 for a video without one); interaction answers (POST
 * /api/interactions/{id}/submit_response, JSON with guest_id) are taken once per guest, a repeat gets 422;
 * issue 14's GET /media/NAME serves the bytes given as data.media.NAME (base64). */
package backend;

import java.nio.file.Files;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.nio.file.Paths;
import java.util.Base64;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;
import org.json.JSONObject;

final class PlayerRoutes implements Backend.Routes {
    private final Set<String> answered = Collections.synchronizedSet(new HashSet<>());

    @Override
    public MockResponse handle(RecordedRequest request, Backend backend) throws Exception {
        JSONObject media = backend.data().optJSONObject("media");
        String path = request.getRequestUrl().encodedPath();
        if (path.startsWith("/api/videos/") && path.endsWith("/access") && "POST".equals(request.getMethod())) {
            JSONObject codes = backend.data().optJSONObject("access_codes");
            String code = codes == null ? null : codes.optString(path.split("/")[3], null);
            if (code == null) return Backend.error(404, "no access code for " + path);
            if (!code.equals(request.getRequestUrl().queryParameter("access_code"))) return Backend.error(400, "wrong access code");
            return Backend.json(200, new JSONObject().put("access", true));
        }
        if (path.startsWith("/api/interactions/") && path.endsWith("/submit_response") && "POST".equals(request.getMethod())) {
            String guest = new JSONObject(request.getBody().clone().readUtf8()).optString("guest_id");
            if (!answered.add(path + " " + guest)) return Backend.error(422, "already answered");
            return Backend.json(200, new JSONObject());
        }
        if (!"GET".equals(request.getMethod()) || media == null) return null;
        if (!media.has(path)) {
            if (!path.startsWith("/media/")) return null;
            String name = path.substring("/media/".length());
            if (!media.has(name)) return Backend.error(404, "no media " + name);
            return new MockResponse().setResponseCode(200)
                .setHeader("Content-Type", "application/octet-stream")
                .setBody(new Buffer().write(Base64.getDecoder().decode(media.getString(name))));
        }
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
}
