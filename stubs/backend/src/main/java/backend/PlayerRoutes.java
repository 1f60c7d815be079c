/* Backend stand-in (see Backend.java), issue 6: the player's endpoints (its video files: MediaRoutes). The access
 * gate (POST /api/videos/{id}/access?access_code=...) checks codes against "access_codes": {id: code} (400 for a
 * wrong code, 404 for a video without one); interaction answers (POST /api/interactions/{id}/submit_response, JSON
 * with guest_id) are taken once per guest, a repeat gets 422. */
package backend;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import org.json.JSONObject;

final class PlayerRoutes implements Backend.Routes {
    private final Set<String> answered = Collections.synchronizedSet(new HashSet<>());

    @Override
    public MockResponse handle(RecordedRequest request, Backend backend) throws Exception {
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
        return null;
    }
}
