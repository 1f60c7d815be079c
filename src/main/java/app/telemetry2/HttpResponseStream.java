/*
 * Pairs a connection with its body stream, so that one close call releases both.
 */
package app.telemetry2;

import java.io.Closeable;
import java.io.InputStream;
import java.net.HttpURLConnection;

/** An open response: its connection and body stream (which may be null). */
public final class HttpResponseStream implements Closeable {
    public final HttpURLConnection connection;
    public final InputStream stream;

    public HttpResponseStream(HttpURLConnection connection, InputStream stream) {
        this.connection = connection;
        this.stream = stream;
    }

    @Override
    public void close() {
        try {
            if (stream != null) stream.close();
        } catch (Exception e) {
        }
        // disconnect still runs when closing the stream failed, because that failure is swallowed
        // above.
        connection.disconnect();
    }
}
