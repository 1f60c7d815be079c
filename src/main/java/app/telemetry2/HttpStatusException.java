/*
 * Reports an HTTP error status and response body as an IOException. Both values are also folded
 * into the message, e.g. HTTP 404: Not Found. Response: followed by the body.
 */
package app.telemetry2;

import java.io.IOException;

public final class HttpStatusException extends IOException {
    public final int statusCode;
    public final String responseBody;

    public HttpStatusException(int statusCode, String httpMessage, String responseBody) {
        super("HTTP " + statusCode + ": " + httpMessage + ". Response: " + responseBody);
        this.statusCode = statusCode;
        this.responseBody = responseBody;
    }
}
