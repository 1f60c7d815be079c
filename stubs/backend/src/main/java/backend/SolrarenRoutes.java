/* Stand-in for the analytics SDK's servers: the remote config, the session-replay collector
 * (events), the log collector and the app-performance telemetry collector. Each upload is kept (Backend
 * records every request) and summed up on standard output. */
package backend;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import org.json.JSONArray;
import org.json.JSONObject;

public final class SolrarenRoutes implements Backend.Routes {
    @Override
    public MockResponse handle(RecordedRequest request, Backend backend) throws Exception {
        String path = request.getRequestUrl().encodedPath();
        if (request.getMethod().equals("GET") && path.startsWith("/v1/config/")) {
            // data "solraren.config" (default {}); the replay endpoint defaults to this server
            JSONObject data = backend.data().optJSONObject("solraren");
            JSONObject given = data == null ? null : data.optJSONObject("config");
            JSONObject config = new JSONObject(given == null ? "{}" : given.toString());
            JSONObject replay = config.optJSONObject("replay");
            if (replay == null) config.put("replay", replay = new JSONObject());
            if (!replay.has("endpoint")) replay.put("endpoint", backend.url());
            return Backend.json(200, config);
        }
        if (!request.getMethod().equals("POST")) return null;
        String what;
        switch (path) {
            case "/v2/recording-mobile": what = "events"; break;
            case "/v1/logs": what = "logs"; break;
            case "/v1/telemetry": what = "telemetry"; break;
            default: return null;
        }
        JSONObject body = new JSONObject(request.getBody().clone().readUtf8());
        Object part = body.opt(what);
        StringBuilder summary = new StringBuilder();
        if (part instanceof JSONArray) {
            JSONArray items = (JSONArray) part;
            for (int i = 0; i < items.length(); i++) {
                JSONObject item = items.optJSONObject(i);
                summary.append(i == 0 ? "" : ",").append(item == null ? "?" : item.optString("type", item.optString("message")));
            }
        } else {
            summary.append(part);
        }
        System.out.println("collector " + path + " received " + what + ": " + summary);
        return Backend.json(200, new JSONObject().put("received", true));
    }
}
