/* Backend stand-in (see Backend.java), the player's endpoints (its video files: MediaRoutes). The access
 * gate (POST /api/videos/{id}/access?access_code=...) checks codes against "access_codes": {id: code} (400 for a
 * wrong code, 404 for a video without one); interaction answers (POST /api/interactions/{id}/submit_response, JSON
 * with guest_id) are taken once per guest, a repeat gets 422. A poll ("polls": {id: [option texts]}) counts each vote
 * ("value") and answers, as GET /api/interactions/{id}/tally does, with its tally: {"total", "options": [{text, tally}]}. */
package backend;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import org.json.JSONArray;
import java.util.HashSet;
import java.util.Set;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import org.json.JSONObject;

final class PlayerRoutes implements Backend.Routes {
    private final Set<String> answered = Collections.synchronizedSet(new HashSet<>());
    private final Map<String, Map<String, Integer>> votes = new ConcurrentHashMap<>();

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
            JSONObject body = new JSONObject(request.getBody().clone().readUtf8());
            String guest = body.optString("guest_id");
            if (!answered.add(path + " " + guest)) return Backend.error(422, "already answered");
            String id = path.split("/")[3];
            JSONArray poll = pollOptions(backend, id);
            if (poll == null) return Backend.json(200, new JSONObject());
            votes.computeIfAbsent(id, k -> new ConcurrentHashMap<>()).merge(body.optString("value"), 1, Integer::sum);
            return Backend.json(200, tally(id, poll));
        }
        if (path.startsWith("/api/interactions/") && path.endsWith("/tally") && "GET".equals(request.getMethod())) {
            String id = path.split("/")[3];
            JSONArray poll = pollOptions(backend, id);
            return poll == null ? Backend.error(404, "no poll " + id) : Backend.json(200, tally(id, poll));
        }
        return null;
    }

    private static JSONArray pollOptions(Backend backend, String id) {
        JSONObject polls = backend.data().optJSONObject("polls");
        return polls == null ? null : polls.optJSONArray(id);
    }

    private JSONObject tally(String id, JSONArray options) throws Exception {
        Map<String, Integer> counts = votes.getOrDefault(id, Collections.emptyMap());
        JSONArray out = new JSONArray();
        int total = 0;
        for (int i = 0; i < options.length(); i++) {
            int n = counts.getOrDefault(options.getString(i), 0);
            total += n;
            out.put(new JSONObject().put("text", options.getString(i)).put("tally", n));
        }
        return new JSONObject().put("total", total).put("options", out);
    }
}
