/*
 * Performs one HTTP exchange for a Request and reports the outcome to the request's callback.
 * executeRequest opens the connection, applies both timeouts and the headers, and writes a UTF-8
 * JSON body for a PostRequest. It then reads the status through HttpResponse. Any failure is
 * reported as status -1 together with the error. Each call decrements pendingCount exactly once,
 * whatever happens, so a request must be counted in before it runs.
 */
package app.telemetry2;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicInteger;

/** Sends requests one at a time on its own thread; pendingCount counts those not finished yet. */
public final class HttpDispatcher {
    public final AtomicInteger pendingCount = new AtomicInteger();
    public final ExecutorService executorService = SystemInfo.createSingleThreadExecutor();
    public final HttpSettings settings = new HttpSettings();

    public static void executeRequest(HttpDispatcher dispatcher, Request request) {
        HttpResponseStream response = null;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(request.url).openConnection();
            connection.setConnectTimeout(dispatcher.settings.connectTimeout);
            // The read timeout is fixed at 20 seconds; only the connect timeout comes from
            // settings.
            connection.setReadTimeout(20000);
            // headers is a raw HashMap, so keys and values are turned into text with
            // String.valueOf, and a null becomes "null".
            for (Object header : request.headers.entrySet()) {
                Map.Entry entry = (Map.Entry) header;
                connection.setRequestProperty(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
            }
            // Only a PostRequest gets a method and a body; any other request keeps the
            // connection's default, GET.
            if (request instanceof PostRequest) {
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                connection.setDoOutput(true);
                // Try-with-resources closes the output stream before the response is requested.
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(((PostRequest) request).body.getBytes(StandardCharsets.UTF_8));
                }
            }
            response = new HttpResponseStream(connection, HttpConnector.getResponseStream(connection));
            // HttpResponse also reads the whole body, but only the status code is passed on.
            request.callback.onResponse(request, new HttpResponse(response).statusCode, null);
        } catch (Throwable t) {
            // Connection, write and read errors all end here with status -1.
            request.callback.onResponse(request, -1, t);
        } finally {
            closeQuietly(response);
            // This sits in finally, so the count drops after a failure as well as after a success.
            dispatcher.pendingCount.decrementAndGet();
        }
    }

    public static void closeQuietly(HttpResponseStream response) {
        if (response != null) response.close();
    }
}
