/* Stand-in for the servers the app talks to (the SDK's REST/GraphQL/WebSocket backend, the protection
 * backend, the analytics and signal collectors): one small server on this machine, built on OkHttp's
 * MockWebServer. It answers only the endpoints the code calls, from the data it is given at start and
 * what it receives; each area adds its endpoints as a Routes class listed in ROUTES. See README. */
package backend;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Function;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import org.json.JSONObject;

public final class Backend implements AutoCloseable {
    /** One area's endpoints: a response, or null when the request is not one of its own. */
    public interface Routes {
        MockResponse handle(RecordedRequest request, Backend backend) throws Exception;
    }

    /** The areas' endpoints, asked in this order. */
    private static final List<Function<Backend, Routes>> ROUTES = List.of(
        Telemetry2Routes::new,
        b -> new MediaRoutes(), // video files
        b -> new PlayerRoutes(), // access gate, interaction answers
        b -> new SdkRoutes(), // video SDK core
        b -> new LivestreamRoutes(), // livestream details, replay actions and messages
        b -> new ContentRoutes(), // images, ads, VAST tags, event collectors
        b -> new SolrarenRoutes(),
        b -> new ProtectionRoutes() // request protection
    );

    private final MockWebServer server = new MockWebServer();
    private final JSONObject data;
    private final List<Routes> routes = new ArrayList<>();
    private final List<RecordedRequest> received = Collections.synchronizedList(new ArrayList<>());

    private Backend(JSONObject data) {
        this.data = data;
        for (Function<Backend, Routes> make : ROUTES) routes.add(make.apply(this));
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                received.add(request);
                try {
                    for (Routes r : routes) {
                        MockResponse response = r.handle(request, Backend.this);
                        if (response != null) return response;
                    }
                    return error(404, "no route for " + request.getPath());
                } catch (Exception e) {
                    return error(500, String.valueOf(e));
                }
            }
        });
    }

    /** Starts the server on this machine with the data its endpoints serve. */
    public static Backend start(JSONObject data) throws IOException {
        Backend backend = new Backend(data);
        backend.server.start(java.net.InetAddress.getLoopbackAddress(), 0);
        return backend;
    }

    /** Base URL without the trailing slash, e.g. http://127.0.0.1:34567 */
    public String url() {
        String u = server.url("/").toString();
        return u.substring(0, u.length() - 1);
    }

    /** The area's endpoints of this type (their state, e.g. what they handed out). */
    public <T extends Routes> T routes(Class<T> type) {
        for (Routes r : routes) if (type.isInstance(r)) return type.cast(r);
        throw new IllegalArgumentException("no " + type.getSimpleName());
    }

    public JSONObject data() {
        return data;
    }

    /** Every request received so far, in order. */
    public List<RecordedRequest> received() {
        synchronized (received) {
            return new ArrayList<>(received);
        }
    }

    public static MockResponse json(int code, Object body) {
        return new MockResponse().setResponseCode(code)
            .setHeader("Content-Type", "application/json").setBody(String.valueOf(body));
    }

    public static MockResponse error(int code, String message) {
        return json(code, "{\"error\":" + JSONObject.quote(message) + "}");
    }

    @Override
    public void close() throws IOException {
        server.shutdown();
    }
}
