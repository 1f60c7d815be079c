package app.telemetry2;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

public final class HttpConnector {
    public final HttpSettings settings;

    public HttpConnector(HttpSettings settings) {
        this.settings = settings;
    }

    /** The body stream: the error stream for a status of 400 or above. */
    public static InputStream getResponseStream(HttpURLConnection connection) throws IOException {
        return connection.getResponseCode() >= 400 ? connection.getErrorStream() : connection.getInputStream();
    }
}
