/*
 * Collects configured system properties into a JSON object. collectSystemProps takes the props
 * array from the systemProps feature's override keys. putSystemProps reads each listed entry by
 * type from Android or Java system properties and passes it to DrmPropertyUtils.recordSetting,
 * which writes the output. The result is null when the feature has no usable override keys, and
 * holds whatever was gathered when the array is empty or something throws.
 */
package app.telemetry2;

import android.text.TextUtils;

import java.lang.reflect.Method;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class SystemPropsCollector {
    
    public static JSONObject collectSystemProps() {
        JSONObject systemProps = new JSONObject();
        
        try {
            KeyValue[] configPropValues = ConfigLookup.getConfigProps("systemProps");
            // null, unlike the object returned below, means getConfigProps found no usable
            // override keys.
            if (configPropValues == null) {
                return null;
            }
            
            JSONArray propsToCollect = ConfigParser.getConfigArray(configPropValues, "props");
            if (SystemInfo.isJsonArrayEmpty(propsToCollect)) {
                return systemProps;
            }
            
            putSystemProps(propsToCollect, systemProps);
            
        } catch (Throwable t) {
        }

        return systemProps;
    }

    public static void putSystemProps(JSONArray array, JSONObject output) {
        for (int i = 0; i < array.length(); i++) {
            JSONObject propItem = array.optJSONObject(i);
            if (propItem == null) {
                continue;
            }

            String name = propItem.optString("name");
            String type = propItem.optString("type");
            // An entry is skipped with no output when it is not an object, has no name, has a type
            // other than str, bool, int, long or prop, or fails isValidSetting.
            if (!TextUtils.isEmpty(name)) {
                boolean isKnownType = "str".equals(type) || "bool".equals(type) || "int".equals(type)
                        || "long".equals(type) || "prop".equals(type);
                if (isKnownType && DrmPropertyUtils.isValidSetting(propItem)) {
                    // The default is read from the entry's def field for this type. Each case
                    // falls back when the default has the wrong class, e.g. an int entry without
                    // an Integer default starts at -1.
                    Object defaultValue = DrmPropertyUtils.getDefault("def", type, propItem);
                    Object propValue = null;
                    try {
                        switch (type) {
                            case "int":
                                if (defaultValue instanceof Integer) {
                                    propValue = defaultValue;
                                } else {
                                    propValue = -1;
                                }

                                // android.os.SystemProperties is hidden, so getInt is reached by reflection
                                try {
                                    Class<?> spClass = Class.forName("android.os.SystemProperties");
                                    Method getIntMethod = spClass.getMethod("getInt", String.class, int.class);
                                    // getInt is static, so the receiver passed to invoke is
                                    // ignored. If reflection fails or returns a non-Integer,
                                    // propValue keeps the default.
                                    Object result = getIntMethod.invoke(spClass, name, propValue);
                                    if (result instanceof Integer) {
                                        propValue = result;
                                    }
                                } catch (Throwable t) {
                                }

                                break;
                            case "bool":
                                boolean defaultBoolean = defaultValue instanceof Boolean && (Boolean) defaultValue;
                                propValue = SystemProperties.getBoolean(name, defaultBoolean);
                                break;
                            case "str":
                                String defaultString = DrmPropertyUtils.toStringValue(defaultValue);
                                propValue = SystemProperties.getString(name, defaultString);
                                break;
                            case "long":
                                long defaultLong = defaultValue instanceof Long ? (Long) defaultValue : -1L;
                                propValue = SystemProperties.getLong(name, defaultLong);
                                break;
                            case "prop":
                                String javaDefaultString = DrmPropertyUtils.toStringValue(defaultValue);
                                // Unlike the other cases, prop reads a Java system property, not
                                // an Android one.
                                propValue = System.getProperty(name, javaDefaultString);
                                break;
                        }
                    } catch (Throwable t) {
                    }
                    
                    // This runs even when a read threw. In the int case propValue then holds the
                    // default; in the other cases it stays null.
                    DrmPropertyUtils.recordSetting(name, propValue, type, null, propItem, output);
                }
            }
        }
    }
}
