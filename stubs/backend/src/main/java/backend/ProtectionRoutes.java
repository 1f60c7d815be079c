/* Stand-in for the request-protection backend (app.consent): under its path prefix, the config fetch
 * ("/mfc": the backend data's "protection": {"config": {...}} as Base64 of gzip of Base64 of the JSON, the
 * encoding the SDK's ConfigCodec reverses) and the metrics upload ("/pm": "AAE=" then entries joined by "i";
 * an entry is the phase ordinal, then span fields joined by "w", each the field ordinal and the value with
 * every char XORed with 9), which it decodes, prints and counts; the fingerprint page ("/fp") and the token
 * exchange ("/tl": the device token for a client token, its expiry and the server's time). */
package backend;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.zip.GZIPOutputStream;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import org.json.JSONObject;

public final class ProtectionRoutes implements Backend.Routes {
    public static final String PREFIX = "/149e9513-01fa-4fb0-aad4-566afd725d1b/2d206a39-8ed7-437e-a3be-862e0f06eea3/";
    private static final String[] PHASES = {"INITIALISATION", "INTERROGATION"};
    private static final String[] FIELDS = {"label", "durationMs", "metadata"};
    private int spans;
    private final List<String> issued = new ArrayList<>();

    /** The client tokens the token exchange gave, in order. */
    public synchronized List<String> issued() {
        return new ArrayList<>(issued);
    }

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
        if (route.equals("fp")) {
            // The fingerprint page. Its script posts the device token that the app's document script set
            // (window.m42) to "tl" and hands the answer to the app's bridge (see PageScriptWebView).
            if (request.getHeader("x-kpsdk-dv") == null) return Backend.error(400, "fingerprint page without x-kpsdk-dv");
            return new MockResponse().setHeader("Content-Type", "text/html").setBody(
                "<html><head><script>window.KPSDK = {};\n"
                    + "fetch(\"tl\", {method: \"POST\", body: window.m42}).then(function (r) { return r.text(); })"
                    + ".then(function (t) { window.KPSDK.message = t; window.postMessage(t, '*'); });\n"
                    + "</script></head><body></body></html>");
        }
        if (route.equals("tl")) {
            // The token exchange: the device token (Base64 of the build values' JSON XORed with "m42") for a
            // client token, its expiry and the server's time; the token's lifetime is "token_ttl_seconds".
            String deviceToken = request.getBody().clone().readUtf8();
            byte[] device = Base64.getDecoder().decode(deviceToken);
            for (int i = 0; i < device.length; i++) device[i] ^= "m42".charAt(i % 3);
            JSONObject build = new JSONObject(new String(device, StandardCharsets.UTF_8));
            JSONObject protection = backend.data().optJSONObject("protection");
            long ttl = protection == null ? 300 : protection.optLong("token_ttl_seconds", 300);
            long now = System.currentTimeMillis();
            String token;
            synchronized (this) {
                MessageDigest sha = MessageDigest.getInstance("SHA-256");
                byte[] digest = sha.digest((deviceToken + ":" + issued.size()).getBytes(StandardCharsets.UTF_8));
                token = String.format("%064x", new java.math.BigInteger(1, digest)).substring(0, 32);
                issued.add(token);
            }
            System.out.println("protection token " + token + " for " + build.optString("model") + " (" + request.getHeader("User-Agent") + ")");
            return Backend.json(200, new JSONObject().put("token", token).put("expiry", now + ttl * 1000).put("serverTime", now));
        }
        return null;
    }
}
