/* Backend stand-in (see Backend.java), issue 8's livestream REST endpoints: GET /api/live_streams/{id}/detail answers
 * the detail given as data ("live_streams": {"<id>": {"detail": {...}}}); a livestream or part the data lacks is 404. */
package backend;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import org.json.JSONObject;

final class LivestreamRoutes implements Backend.Routes {
    @Override
    public MockResponse handle(RecordedRequest request, Backend backend) throws Exception {
        String[] parts = request.getRequestUrl().encodedPath().split("/");
        // "", "api", "live_streams", id, part
        if (parts.length != 5 || !"api".equals(parts[1]) || !"live_streams".equals(parts[2])) return null;
        if (!"GET".equals(request.getMethod())) return Backend.error(405, "method not allowed");
        JSONObject stream = backend.data().optJSONObject("live_streams") == null ? null
            : backend.data().getJSONObject("live_streams").optJSONObject(parts[3]);
        if (stream == null) return Backend.error(404, "no live stream " + parts[3]);
        if (!"detail".equals(parts[4]) || !stream.has("detail")) return Backend.error(404, "no " + parts[4] + " for " + parts[3]);
        return Backend.json(200, stream.getJSONObject("detail"));
    }
}
