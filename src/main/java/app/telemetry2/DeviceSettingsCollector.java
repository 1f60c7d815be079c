/*
 * Reads Android system settings named by a remote "deviceSettings" config and records each value
 * into one JSON object. collect looks up the config, pulls its "settings" array and passes it,
 * with a ContentResolver, to applySettings. applySettings validates each entry, picks the Global,
 * System or Secure table by scope, reads the value with the getter for its type and hands the
 * result to DrmPropertyUtils.recordSetting. Entries that fail validation are skipped, while
 * entries whose read throws are still recorded with a null value.
 */
package app.telemetry2;

import android.content.ContentResolver;
import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class DeviceSettingsCollector
{
    /**
     * Fills jsonObject in place, one entry at a time in array order. Entries are handled
     * independently, so a bad entry does not stop the rest.
     */
    public static void applySettings(final ContentResolver contentResolver, final JSONArray jsonArray, final JSONObject jsonObject) {
        for (int i = 0; i < jsonArray.length(); ++i) {
            // optJSONObject gives null for an element that is not an object, and such an element
            // is skipped.
            final JSONObject optJSONObject = jsonArray.optJSONObject(i);
            if (optJSONObject != null) {
                // optString returns an empty string for a missing key, so a missing name, scope or
                // type fails the checks below rather than throwing.
                final String optString = optJSONObject.optString("name");
                final String optString2 = optJSONObject.optString("scope");
                final String optString3 = optJSONObject.optString("type");
                // An entry with an empty name is skipped before any settings lookup.
                if (!TextUtils.isEmpty(optString)) {
                    // Scope must be exactly global, system or secure, compared case-sensitively.
                    // Anything else skips the entry.
                    if ("global".equals(optString2) || "system".equals(optString2) || "secure".equals(optString2)) {
                        // Type must be exactly str, int, float or long, so the type switches below
                        // reach one of their four cases.
                        if ("str".equals(optString3) || "int".equals(optString3) || "float".equals(optString3) || "long".equals(optString3)) {
                            // DrmPropertyUtils.isValidSetting applies any further per-entry
                            // checks, and a rejected entry is not recorded at all.
                            if (DrmPropertyUtils.isValidSetting(optJSONObject)) {
                                // The fallback comes from the entry's "def" key, converted by
                                // DrmPropertyUtils.getDefault according to the type string.
                                final Object default1 = DrmPropertyUtils.getDefault("def", optString3, optJSONObject);
                                Object o;
                                // The read is wrapped so that a throw from the settings provider
                                // or from the conversions leaves o null instead of ending the
                                // loop.
                                try {
                                    int n;
                                    if ("global".equals(optString2)) {
                                        // The hash switch only narrows the candidate. Each case
                                        // confirms the match with equals and otherwise yields -1,
                                        // the same as the default case.
                                        switch (optString3.hashCode()) {
                                            case 114225: {
                                                n = (optString3.equals("str") ? 0 : -1);
                                                break;
                                            }
                                            case 104431: {
                                                n = (optString3.equals("int") ? 1 : -1);
                                                break;
                                            }
                                            case 97526364: {
                                                n = (optString3.equals("float") ? 2 : -1);
                                                break;
                                            }
                                            case 3327612: {
                                                n = (optString3.equals("long") ? 3 : -1);
                                                break;
                                            }
                                            default: {
                                                n = -1;
                                                break;
                                            }
                                        }
                                        // n picks the getter: 0 for string, 1 for int, 2 for float
                                        // and 3 for long, while -1 leaves o null.
                                        switch (n) {
                                            case 0: {
                                                // Settings.Global.getString returns null for an
                                                // unset key, and in that case the default converted
                                                // by toStringValue is used.
                                                o = Settings.Global.getString(contentResolver, optString);
                                                if (o == null) {
                                                    o = DrmPropertyUtils.toStringValue(default1);
                                                }
                                                break;
                                            }
                                            case 1: {
                                                // A numeric default is used only when its boxed type
                                                // matches exactly. If getDefault returned a Long for
                                                // an int entry, instanceof Integer fails and the
                                                // fallback becomes -1. The platform getter returns
                                                // that fallback when the key is unset or cannot be
                                                // parsed.
                                                o = Settings.Global.getInt(contentResolver, optString, (default1 instanceof Integer) ? ((Integer)default1).intValue() : -1);
                                                break;
                                            }
                                            case 2: {
                                                // Float defaults follow the same rule, falling back
                                                // to -1.0f for any default that is not a Float.
                                                o = Settings.Global.getFloat(contentResolver, optString, (default1 instanceof Float) ? ((Float)default1).floatValue() : -1.0f);
                                                break;
                                            }
                                            case 3: {
                                                // Long defaults need a Long box, so an Integer
                                                // default of 5 would not match and -1L would be used
                                                // instead.
                                                o = Settings.Global.getLong(contentResolver, optString, (default1 instanceof Long) ? ((Long)default1).longValue() : -1L);
                                                break;
                                            }
                                            default: {
                                                o = null;
                                                break;
                                            }
                                        }
                                    }
                                    else if ("system".equals(optString2)) {
                                        switch (optString3.hashCode()) {
                                            case 114225: {
                                                n = (optString3.equals("str") ? 0 : -1);
                                                break;
                                            }
                                            case 104431: {
                                                n = (optString3.equals("int") ? 1 : -1);
                                                break;
                                            }
                                            case 97526364: {
                                                n = (optString3.equals("float") ? 2 : -1);
                                                break;
                                            }
                                            case 3327612: {
                                                n = (optString3.equals("long") ? 3 : -1);
                                                break;
                                            }
                                            default: {
                                                n = -1;
                                                break;
                                            }
                                        }
                                        switch (n) {
                                            case 0: {
                                                // Unset System string keys fall back to the
                                                // converted default, as in the Global branch.
                                                o = Settings.System.getString(contentResolver, optString);
                                                if (o == null) {
                                                    o = DrmPropertyUtils.toStringValue(default1);
                                                }
                                                break;
                                            }
                                            case 1: {
                                                o = Settings.System.getInt(contentResolver, optString, (default1 instanceof Integer) ? ((Integer)default1).intValue() : -1);
                                                break;
                                            }
                                            case 2: {
                                                o = Settings.System.getFloat(contentResolver, optString, (default1 instanceof Float) ? ((Float)default1).floatValue() : -1.0f);
                                                break;
                                            }
                                            case 3: {
                                                o = Settings.System.getLong(contentResolver, optString, (default1 instanceof Long) ? ((Long)default1).longValue() : -1L);
                                                break;
                                            }
                                            default: {
                                                o = null;
                                                break;
                                            }
                                        }
                                    }
                                    else if ("secure".equals(optString2)) {
                                        switch (optString3.hashCode()) {
                                            case 114225: {
                                                n = (optString3.equals("str") ? 0 : -1);
                                                break;
                                            }
                                            case 104431: {
                                                n = (optString3.equals("int") ? 1 : -1);
                                                break;
                                            }
                                            case 97526364: {
                                                n = (optString3.equals("float") ? 2 : -1);
                                                break;
                                            }
                                            case 3327612: {
                                                n = (optString3.equals("long") ? 3 : -1);
                                                break;
                                            }
                                            default: {
                                                n = -1;
                                                break;
                                            }
                                        }
                                        switch (n) {
                                            case 0: {
                                                o = Settings.Secure.getString(contentResolver, optString);
                                                if (o == null) {
                                                    o = DrmPropertyUtils.toStringValue(default1);
                                                }
                                                break;
                                            }
                                            case 1: {
                                                o = Settings.Secure.getInt(contentResolver, optString, (default1 instanceof Integer) ? ((Integer)default1).intValue() : -1);
                                                break;
                                            }
                                            case 2: {
                                                o = Settings.Secure.getFloat(contentResolver, optString, (default1 instanceof Float) ? ((Float)default1).floatValue() : -1.0f);
                                                break;
                                            }
                                            case 3: {
                                                o = Settings.Secure.getLong(contentResolver, optString, (default1 instanceof Long) ? ((Long)default1).longValue() : -1L);
                                                break;
                                            }
                                            default: {
                                                o = null;
                                                break;
                                            }
                                        }
                                    }
                                    else {
                                        o = null;
                                    }
                                }
                                catch (Throwable t) {
                                    // A failed read still produces a record with a null value
                                    // rather than dropping the entry.
                                    o = null;
                                }
                                // Runs for every validated entry whatever the read returned, and
                                // the fourth argument is null in this call.
                                DrmPropertyUtils.recordSetting(optString, o, optString3, null, optJSONObject, jsonObject);
                            }
                        }
                    }
                }
            }
        }
    }
    
    /**
     * Returns null only when no deviceSettings config exists, and an empty settings array gives an
     * empty object.
     */
    public static JSONObject collect(final Context context) {
        final JSONObject jsonObject = new JSONObject();
        try {
            final KeyValue[] configProps = ConfigLookup.getConfigProps("deviceSettings");
            if (configProps == null) {
                return null;
            }
            final JSONArray configArray = ConfigParser.getConfigArray(configProps, "settings");
            if (SystemInfo.isJsonArrayEmpty(configArray)) {
                return jsonObject;
            }
            final ContentResolver contentResolver = context.getContentResolver();
            // Without a ContentResolver no setting is read, and the empty object is returned.
            if (contentResolver != null) {
                applySettings(contentResolver, configArray, jsonObject);
            }
        }
        catch (Throwable t) {}
        return jsonObject;
    }
}
