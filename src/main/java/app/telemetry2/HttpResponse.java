package app.telemetry2;

/** A read response: its status (-1 when unknown) and its body, lines joined ("" when none). */
public final class HttpResponse {
    public final int statusCode;
    public final String body;

    public HttpResponse(HttpResponseStream response) throws java.io.IOException {
        int status;
        try {
            status = response.connection.getResponseCode();
        } catch (Exception e) {
            status = -1;
        }
        this.statusCode = status;
        this.body = response.stream == null ? "" : StreamUtils.readAllLines(StreamUtils.utf8Reader(response.stream));
    }
}
