/* Stand-in for the request-protection backend (app.consent): under its path prefix, the config fetch
 * ("/mfc": the backend data's "protection": {"config": {...}} as Base64 of gzip of Base64 of the JSON, the
 * encoding the SDK's ConfigCodec reverses) and the metrics upload ("/pm": "AAE=" then entries joined by "i";
 * an entry is the phase ordinal, then span fields joined by "w", each the field ordinal and the value with
 * every char XORed with 9), which it decodes, prints and counts. */
package backend;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.zip.GZIPOutputStream;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import org.json.JSONObject;

public final class ProtectionRoutes implements Backend.Routes {
    public static final String PREFIX = "/149e9513-01fa-4fb0-aad4-566afd725d1b/2d206a39-8ed7-437e-a3be-862e0f06eea3/";
    private static final String[] PHASES = {"INITIALISATION", "INTERROGATION"};
    private static final String[] FIELDS = {"label", "durationMs", "metadata"};
    private int spans;

    @Override
    public MockResponse handle(RecordedRequest request, Backend backend) throws Exception {
        String path = request.getRequestUrl().encodedPath();
        if (!path.startsWith(PREFIX)) return null;
        String route = path.substring(PREFIX.length());
        if (route.equals("mfc")) {
            JSONObject protection = backend.data().optJSONObject("protection");
            JSONObject config = protection == null ? null : protection.optJSONObject("config");
            if (config == null) return Backend.error(404, "no protection config in the backend data");
            Base64.Encoder base64 = Base64.getEncoder();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (GZIPOutputStream gzip = new GZIPOutputStream(bytes)) {
                gzip.write(base64.encode(config.toString().getBytes(StandardCharsets.UTF_8)));
            }
            return new MockResponse().setBody(base64.encodeToString(bytes.toByteArray()));
        }
        if (route.equals("pm")) {
            String body = request.getBody().clone().readUtf8();
            if (!body.startsWith("AAE=")) return Backend.error(400, "metrics body without its AAE= mark");
            for (String entry : body.substring(4).split("i")) {
                String[] parts = entry.split("w");
                StringBuilder line = new StringBuilder("protection metrics: " + PHASES[Integer.parseInt(parts[0])]);
                for (int i = 1; i < parts.length; i++) {
                    StringBuilder value = new StringBuilder();
                    for (char c : parts[i].substring(1).toCharArray()) value.append((char) (c ^ 9));
                    line.append(' ').append(FIELDS[parts[i].charAt(0) - '0']).append('=').append(value);
                }
                synchronized (this) {
                    spans++;
                }
                System.out.println(line);
            }
            return new MockResponse().setResponseCode(204).setHeader("x-received-spans", spans);
        }
        return null;
    }
}
