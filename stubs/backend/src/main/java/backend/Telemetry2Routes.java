/* Stand-in for the device-signal client's servers (app.telemetry2): the config host serving the remote
 * property file from the backend data ("telemetry2": {"config": {...}}) and the collector, which takes events
 * as POSTed JSON or as GET query parameters, prints each one and answers with how many it has received. */
package backend;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.zip.GZIPOutputStream;
import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import org.json.JSONObject;

public final class Telemetry2Routes implements Backend.Routes {
    private int received;

    public Telemetry2Routes(Backend backend) {
    }

    @Override
    public MockResponse handle(RecordedRequest request, Backend backend) throws Exception {
        HttpUrl url = request.getRequestUrl();
        String path = url.encodedPath();
        if (path.matches("/mob/v3/[^/]+/prop\\.json")) {
            JSONObject config = backend.data().optJSONObject("telemetry2");
            config = config == null ? null : config.optJSONObject("config");
            if (config == null) return Backend.error(404, "no telemetry2 config in the backend data");
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (GZIPOutputStream gzip = new GZIPOutputStream(bytes)) {
                gzip.write(config.toString().getBytes(StandardCharsets.UTF_8));
            }
            return new MockResponse().setBody(Base64.getEncoder().encodeToString(bytes.toByteArray()));
        }
        if (!path.equals("/mob/v3/events")) return null;
        JSONObject event = new JSONObject();
        if ("POST".equals(request.getMethod())) {
            event = new JSONObject(request.getBody().clone().readUtf8());
        } else {
            for (String name : url.queryParameterNames()) event.put(name, url.queryParameter(name));
        }
        synchronized (this) {
            received++;
        }
        System.out.println("telemetry2 collector: " + request.getMethod() + " " + event.optString("type") + " " + event.opt("data"));
        return Backend.json(200, new JSONObject().put("received", received));
    }
}
