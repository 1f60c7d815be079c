/* Backend stand-in (see Backend.java), the livestream REST endpoints, from the data given at start
 * ("live_streams": {"<id>": {"detail": {...}, "actions": [entries], "messages": [entries], "page_size": N}}):
 * GET /api/live_streams/{id}/detail answers the detail; GET .../actions?since=S and .../messages?since=S answer, in
 * elapsed-time order, the next page of entries after S (from 0 on the first page) with next_page.since = the last
 * one's elapsed time while more remain; with until=U instead, the last page of entries up to U. .../messages holds the public chat (messages without a
 * private_thread_owner_id), .../private_messages?guest_id=G the messages of G's private thread. A livestream or part
 * the data lacks is 404. */
package backend;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import org.json.JSONArray;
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
        if ("detail".equals(parts[4]) && stream.has("detail")) return Backend.json(200, stream.getJSONObject("detail"));
        String list = "private_messages".equals(parts[4]) ? "messages" : parts[4];
        if (("actions".equals(list) || "messages".equals(list)) && stream.has(list)) {
            String since = request.getRequestUrl().queryParameter("since");
            String until = request.getRequestUrl().queryParameter("until");
            // The public chat for messages, one guest's thread for private_messages, every entry for actions.
            String owner = "messages".equals(parts[4]) ? "" : request.getRequestUrl().queryParameter("guest_id");
            if (until != null && since == null) return Backend.json(200, pageUntil(stream.getJSONArray(list), owner, Double.parseDouble(until), stream.optInt("page_size", 50)));
            return Backend.json(200, page(stream.getJSONArray(list), owner, since == null ? 0 : Double.parseDouble(since), stream.optInt("page_size", 50)));
        }
        return Backend.error(404, "no " + parts[4] + " for " + parts[3]);
    }

    private static JSONObject pageUntil(JSONArray all, String owner, double until, int size) throws Exception {
        List<JSONObject> before = new ArrayList<>();
        for (int i = 0; i < all.length(); i++) {
            JSONObject entry = all.getJSONObject(i);
            if (owner != null && !owner.equals(entry.optString("private_thread_owner_id"))) continue;
            if (entry.getDouble("elapsed_time") <= until) before.add(entry);
        }
        before.sort(Comparator.comparingDouble(e -> e.optDouble("elapsed_time")));
        return new JSONObject().put("entries", new JSONArray(before.subList(Math.max(0, before.size() - size), before.size())));
    }

    private static JSONObject page(JSONArray all, String owner, double since, int size) throws Exception {
        List<JSONObject> after = new ArrayList<>();
        for (int i = 0; i < all.length(); i++) {
            JSONObject entry = all.getJSONObject(i);
            double at = entry.getDouble("elapsed_time");
            if (owner != null && !owner.equals(entry.optString("private_thread_owner_id"))) continue;
            if (since == 0 ? at >= 0 : at > since) after.add(entry);
        }
        after.sort(Comparator.comparingDouble(e -> e.optDouble("elapsed_time")));
        JSONObject page = new JSONObject().put("entries", new JSONArray(after.subList(0, Math.min(size, after.size()))));
        if (after.size() > size) page.put("next_page", new JSONObject().put("since", after.get(size - 1).getDouble("elapsed_time")));
        return page;
    }
}
