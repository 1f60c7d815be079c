/*
 * Puts a value from a ValueSource into a JSON object under a key. It falls back to the given
 * default when the source returns null or throws, and it ignores a JSON failure.
 */
package app.telemetry2;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class JsonPutter
{
    public static void putValue(final JSONObject jsonObject, final String s, final ValueSource valueSource, Object o) {
        try {
            final Object value = valueSource.getValue();
            if (value != null) {
                o = value;
            }
        }
        catch (Throwable t) {}
        try {
            jsonObject.put(s, o);
        }
        catch (JSONException ex) {}
    }
}
