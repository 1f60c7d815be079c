/*
 * Turns events into HTTP requests for the HttpDispatcher. buildEventJson adds identifiers and
 * timestamps from the core's client configuration. sendEvent optionally compresses and signs the
 * payload, builds a GET with query parameters in native-app mode or a POST with a JSON body
 * otherwise, attaches the cached headers and queues the request. config is re-read from SdkCore by
 * buildEventJson and refreshHeaders, and sendEvent and encryptPayload use whatever was read last.
 */
package app.telemetry2;

import android.net.Uri;

import java.net.IDN;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

import app.telemetryapi.ClientConfig;

import org.json.JSONException;
import org.json.JSONObject;

public final class EventTracker {
    public static String defaultHost = "";
    public static String defaultPath = "";
    public ClientConfig config = null;
    public final HttpDispatcher executor;
    public final ArrayList eventProcessors;
    public final ArrayList eventInterceptors;
    public final ListenerBroadcaster eventCallback;
    public HashMap headers;

    public EventTracker() {
        this(new HttpDispatcher());
    }

    public EventTracker(HttpDispatcher executorService) {

        this.eventCallback = new ListenerBroadcaster(this);
        this.executor = executorService;
        this.eventProcessors = new ArrayList();
        this.eventInterceptors = new ArrayList();
        // The constructor captures the core's current config and headers. If clientConfig is null
        // at that point, headers stays empty and config null until one of those methods runs
        // again.
        this.refreshHeaders();
        this.eventProcessors.add(new Marker());
        this.eventInterceptors.add(new EmptyEventHandler());
    }

    /**
     * IDN.toASCII with flag 2 applies the STD3 ASCII rules and throws for labels with disallowed
     * characters, so any exception marks the host as invalid.
     */
    public static boolean isInvalidHost(String host) {
        try {
            IDN.toASCII(host, 2);
            return false;
        } catch (Exception e) {
            return true;
        }
    }

    public final JSONObject buildEventJson(Event event) {
        JSONObject eventJson = event.toEventJson();

        try {
            SdkCore sdkCore = SdkCore.INSTANCE;
            synchronized (sdkCore) {
                this.config = sdkCore.clientConfig;
            }
            
            // Missing identifiers are written as JSONObject.NULL so both keys are present. Both
            // timestamps are strings of epoch milliseconds: timestamp is when the event happened,
            // sentTS when this JSON was built.
            Object mobileUid = config.getMobileUid();
            eventJson.put("mobileUID", mobileUid == null ? JSONObject.NULL : mobileUid);
            Object accountId = config.getAccountId();
            eventJson.put("accountID", accountId == null ? JSONObject.NULL : accountId);
            eventJson.put("timestamp", Long.toString(event.getTimestamp()));
            eventJson.put("sentTS", Long.toString(System.currentTimeMillis()));
        } catch (JSONException e) {
        }

        return eventJson;
    }

    public final JSONObject encryptPayload(JSONObject eventJson) {
        try {
            JSONObject encryptedEventJson = new JSONObject();
            // The whole event JSON becomes the data field. The signature is the SHA-1 of the site
            // id followed by the compressed length, e.g. site id abc and 120 characters hash
            // abc120. Any failure returns the original JSON unchanged.
            String compressedData = StringCompressor.compress(eventJson.toString());
            encryptedEventJson.put("data", compressedData);
            encryptedEventJson.put("type", "enc");
            String signature = config.getSiteId() + compressedData.length();
            encryptedEventJson.put("signature", SystemInfo.hashString(signature, "SHA-1"));
            Object mobileUid = config.getMobileUid();
            encryptedEventJson.put("mobileUID", mobileUid == null ? JSONObject.NULL : mobileUid);
            return encryptedEventJson;
        } catch (Exception e) {
            return eventJson;
        }
    }

    public final void refreshHeaders() {
        HashMap headers = new HashMap();
        
        SdkCore sdkCore = SdkCore.INSTANCE;
        synchronized (sdkCore) {
            this.config = sdkCore.clientConfig;
        }

        if (this.config != null) {
            String userAgent = this.config.getUserAgent();
            headers.put("User-agent", userAgent);
            headers.put("x-forter-siteid", this.config.getSiteId());
            // Locale.ENGLISH keeps the digits ASCII, giving for example "2.5.1(N)" where N is
            // BuildInfo.buildNumber.
            String nativeAppInfo = String.format(Locale.ENGLISH, "%s(%d)", "2.5.1", BuildInfo.buildNumber);
            headers.put("x-forter-nativeapp", nativeAppInfo);
        }

        this.headers = headers;
    }
    
    public final void dispatchRequest(Request request) {
        try {
            Iterator processorIterator = this.eventProcessors.iterator();

            while (processorIterator.hasNext()) {
                Object processor = processorIterator.next();
                if (processor != null) {
                    String url = request.url;
                    String encodedParams = String.valueOf(request.headers);
                    String logMessage;
                    if (url.length() > 250) {
                        logMessage = url.substring(0, 250);
                    }
                    
                    if (request instanceof PostRequest) {
                        String body = ((PostRequest) request).body;
                        if (body.length() > 250) {
                            logMessage = body.substring(0, 250);
                        }
                    }
                }
            }
        } catch (Exception e) {
            String errorMessage = e.getMessage();
        }
        
        HttpDispatcher dispatcher = this.executor;
        try {
            // pendingCount is raised before submit so the dispatcher counts the request as pending
            // from the moment it is handed over.
            dispatcher.pendingCount.incrementAndGet();
            dispatcher.executorService.submit(new RequestTask(dispatcher, request));
        } catch (Exception e) {
        }
    }
    
    public final boolean sendEvent(String eventName, JSONObject eventData) {
        try {
            if (this.config.isEncryptionEnabled()) {
                eventData = this.encryptPayload(eventData);
            }

            Request request;
            // In native-app mode each payload key becomes a query parameter on the URL passed as
            // eventName; after compression those keys are data, type, signature and mobileUID. If
            // building the URL fails, the GET goes to the unmodified URL.
            if (this.config.isNativeAppMode()) {
                try {
                    Uri parsedUri = Uri.parse(eventName);
                    Uri.Builder uriBuilder = parsedUri.buildUpon();
                    Iterator<String> dataKeys = eventData.keys();
    
                    while (dataKeys.hasNext()) {
                        String key = dataKeys.next();
                        uriBuilder.appendQueryParameter(key, eventData.getString(key));
                    }
    
                    Uri modifiedUri = uriBuilder.build();
                    eventName = modifiedUri.toString();
                } catch (Exception e) {
                }

                request = new GetRequest(eventName, this.eventCallback);
            } else {
                request = new PostRequest(eventName, eventData, this.eventCallback);
            }
            
            if (this.headers != null) {
                // The map is attached by reference. refreshHeaders builds a new map, so requests
                // already built keep the old one.
                request.headers = this.headers;
            }

            this.dispatchRequest(request);
            // true only means the request was handed to dispatchRequest, not that it was
            // delivered; a null config makes this method return false.
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
