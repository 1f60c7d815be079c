/*
 * Downloads remote configuration as a compressed JSON property file and builds a RemoteConfig from
 * it. fetch calls itself with count - 1 after a bad status, an empty or undecodable body, or any
 * exception. Once count reaches zero it returns an empty RemoteConfig.
 */
package app.telemetry2;

import java.math.RoundingMode;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.UUID;

public final class ProfileFetcher
{
    public static final DecimalFormat minuteFormat = new DecimalFormat("#");
    
    public ProfileFetcher() {
        // The rounding mode is set on the shared static formatter, so it applies to every caller,
        // but only after the first instance has been constructed.
        minuteFormat.setRoundingMode(RoundingMode.UP);
    }
    
    // Downloads the remote property file, retrying with a decreasing count on any failure.
    public static RemoteConfig fetch(final String sid, final String uid, final HttpConnector httpClient, final int count) {
        // With count 3 the requests carry r=3, 2 and 1, and the fourth call, made with 0, returns
        // the empty config.
        if (count <= 0) {
            return new RemoteConfig();
        }
        HttpResponseStream responseObject = null;
        try {
            // TS is minutes since the epoch. 1,700,000,000,000 ms / 60000 = 28,333,333. The seed
            // is a fresh random UUID, so every attempt's URL differs.
            // The placeholder host gives way to the system property telemetry2.baseUrl when it is set.
            final String url = (System.getProperty("telemetry2.baseUrl", "https://#SID#.cdn4.telemetry.example") + "/mob/v3/#SID#/prop.json?t=#TS#&s=#BS#&u=#UID#&r=#RT#&seed=#SEED#&bn=#BNUMBER#")
                .replace("#SID#", sid)
                .replace("#UID#", uid)
                .replace("#TS#", ProfileFetcher.minuteFormat.format(System.currentTimeMillis() / 60000L))
                .replace("#RT#", String.valueOf(count))
                .replace("#BS#", "BUILD_SIGNATURE_PLACEHOLDER")
                .replace("#BNUMBER#", String.valueOf(BuildInfo.buildNumber))
                .replace("#BNAME#", "2.5.1")
                .replace("#SEED#", UUID.randomUUID().toString());
            final HttpSettings settings = httpClient.settings;
            settings.getClass();
            final HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // The connect timeout comes from the connector's settings, while the read timeout is
            // fixed at 20,000 ms.
            connection.setConnectTimeout(settings.connectTimeout);
            connection.setReadTimeout(20000);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            connection.setDoInput(true);
            responseObject = new HttpResponseStream(connection, HttpConnector.getResponseStream(connection));
            final HttpResponse httpResponse = new HttpResponse(responseObject);
            final int statusCode = httpResponse.statusCode;
            // A status of 300 or above, or -1, counts as a failure and triggers a retry.
            if (!(statusCode < 300 && statusCode != -1)) {
                return fetch(sid, uid, httpClient, count - 1);
            }
            try {
                // A null or empty decompressed body is treated like a failure and retried.
                final String jsonProperties = StringCompressor.decompress(httpResponse.body);
                return (jsonProperties != null && jsonProperties.length() > 0) ? new RemoteConfig(jsonProperties) : fetch(sid, uid, httpClient, count - 1);
            }
            catch (Throwable t) {
                return fetch(sid, uid, httpClient, count - 1);
            }
        }
        catch (Throwable t) {
            // The response is closed before retrying.
            HttpDispatcher.closeQuietly(responseObject);
            responseObject = null;
            return fetch(sid, uid, httpClient, count - 1);
        }
        finally {
            // On the exception path responseObject has already been closed and set to null, so
            // this call receives null. On the other paths it closes the response once the return
            // value, including any nested retry, has been computed.
            HttpDispatcher.closeQuietly(responseObject);
        }
    }
}
