/* Stand-in for the video SDK's backend: feature flags, the token service, environment
 * settings and the Phoenix WebSocket (join, heartbeat, leave, pushes). Answers come from the data given at start
 * ("feature_flags", "environment_settings", "token_ttl_seconds", "closed_topics",
 * "channels": per topic, the "join" reply and the "pushes" [{event, payload}] a live event sends after the join) and from the tokens it issued. */
package backend;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import org.json.JSONArray;
import org.json.JSONObject;

public final class SdkRoutes implements Backend.Routes {
    /** refresh token -> session id of the grant it belongs to */
    private final Map<String, String> refreshTokens = new ConcurrentHashMap<>();

    @Override
    public MockResponse handle(RecordedRequest request, Backend backend) throws Exception {
        String path = request.getRequestUrl().encodedPath();
        JSONObject data = backend.data();
        switch (path) {
            case "/api/feature_flags":
                if (request.getRequestUrl().queryParameter("oauth_app_uid") == null) return Backend.error(400, "oauth_app_uid missing");
                return data.has("feature_flags") ? Backend.json(200, data.getJSONObject("feature_flags")) : Backend.error(404, "no feature flags");
            case "/api/environment_settings":
                return data.has("environment_settings") ? Backend.json(200, data.getJSONObject("environment_settings")) : Backend.error(404, "no environment settings");
            case "/oauth/token":
                return token(new JSONObject(request.getBody().clone().readUtf8()), data);
            case "/socket/websocket":
                return new MockResponse().withWebSocketUpgrade(new Phoenix(data.optJSONArray("closed_topics"), data.optJSONObject("channels")));
            default:
                return null;
        }
    }

    private MockResponse token(JSONObject body, JSONObject data) throws Exception {
        if (body.optString("client_id").isEmpty()) return Backend.error(400, "client_id missing");
        String sessionId;
        switch (body.optString("grant_type")) {
            case "guest":
                if (body.optString("guest_id").isEmpty()) return Backend.error(400, "guest_id missing");
                sessionId = UUID.randomUUID().toString();
                break;
            case "refresh_token":
                sessionId = refreshTokens.remove(body.optString("refresh_token"));
                if (sessionId == null) return Backend.error(401, "unknown refresh token");
                break;
            default:
                return Backend.error(400, "unsupported grant_type");
        }
        String refresh = UUID.randomUUID().toString();
        refreshTokens.put(refresh, sessionId);
        return Backend.json(200, new JSONObject()
            .put("access_token", UUID.randomUUID().toString())
            .put("refresh_token", refresh)
            .put("session_id", sessionId)
            .put("expires_in", data.optLong("token_ttl_seconds", 3600))
            .put("refresh_expires_in", data.optLong("refresh_ttl_seconds", 30L * 24 * 3600)));
    }

    /** Phoenix channels, serializer 2.0.0: [join_ref, ref, topic, event, payload]. */
    private static final class Phoenix extends WebSocketListener {
        private final JSONArray closedTopics;
        private final JSONObject channels;
        private final Map<String, String> joined = new ConcurrentHashMap<>();

        Phoenix(JSONArray closedTopics, JSONObject channels) {
            this.closedTopics = closedTopics == null ? new JSONArray() : closedTopics;
            this.channels = channels == null ? new JSONObject() : channels;
        }

        @Override
        public void onMessage(WebSocket socket, String text) {
            try {
                answer(socket, text);
            } catch (Exception e) {
                socket.close(1011, String.valueOf(e));
            }
        }

        private void answer(WebSocket socket, String text) throws Exception {
            JSONArray m = new JSONArray(text);
            Object joinRef = m.opt(0), ref = m.opt(1);
            String topic = m.getString(2), event = m.getString(3);
            JSONObject payload = m.optJSONObject(4);
            // This stub replies ok to a heartbeat on any topic, whereas a Phoenix server answers
            // heartbeats only on the "phoenix" topic and treats a message on a topic that was not
            // joined as unmatched.
            if (event.equals("heartbeat")) {
                reply(socket, joinRef, ref, topic, "ok", new JSONObject());
            } else if (event.equals("phx_join")) {
                if (closedTopics.toString().contains(JSONObject.quote(topic))) {
                    reply(socket, joinRef, ref, topic, "error", new JSONObject().put("reason", "unauthorized"));
                } else {
                    joined.put(topic, String.valueOf(joinRef));
                    JSONObject channel = channels.has(topic) ? channels.getJSONObject(topic) : new JSONObject();
                    reply(socket, joinRef, ref, topic, "ok", channel.has("join") ? channel.getJSONObject("join") : new JSONObject());
                    JSONArray pushes = channel.has("pushes") ? channel.getJSONArray("pushes") : new JSONArray();
                    for (int i = 0; i < pushes.length(); i++) {
                        JSONObject push = pushes.getJSONObject(i);
                        socket.send(new JSONArray().put(joinRef).put(JSONObject.NULL).put(topic).put(push.getString("event"))
                            .put(push.has("payload") ? push.getJSONObject("payload") : new JSONObject()).toString());
                    }
                }
            } else if (!joined.containsKey(topic)) {
                reply(socket, joinRef, ref, topic, "error", new JSONObject().put("reason", "unmatched topic"));
            } else if (event.equals("phx_leave")) {
                joined.remove(topic);
                reply(socket, joinRef, ref, topic, "ok", new JSONObject());
            } else {
                // A push on a joined topic is acknowledged with what it carried; a new username is taken as sent.
                JSONObject response = payload == null ? new JSONObject() : payload;
                if (event.equals("update_username")) response.put("message", response.opt("username"));
                reply(socket, joinRef, ref, topic, "ok", response);
            }
        }

        private static void reply(WebSocket socket, Object joinRef, Object ref, String topic, String status, JSONObject response) throws Exception {
            socket.send(new JSONArray().put(joinRef).put(ref).put(topic).put("phx_reply")
                .put(new JSONObject().put("status", status).put("response", response)).toString());
        }

        @Override
        public void onFailure(WebSocket socket, Throwable t, Response response) {
        }
    }
}
