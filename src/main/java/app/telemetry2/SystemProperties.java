/*
 * Each getter calls the hidden class's static method of the matching type by name and passes the
 * default through.
 */
package app.telemetry2;

import java.lang.reflect.Method;

/** Reads android.os.SystemProperties (hidden, reached by reflection); any failure gives the default. */
public abstract class SystemProperties {
    private static Object call(String method, Class<?> type, String name, Object def) {
        try {
            // The method is looked up as, for example, getLong(String, long), so the primitive
            // class must match the real signature.
            Method m = Class.forName("android.os.SystemProperties").getMethod(method, String.class, type);
            Object value = m.invoke(null, name, def);
            // A null result also falls back to def.
            return value == null ? def : value;
        } catch (Throwable t) {
            return def;
        }
    }

    public static String getString(String name, String def) {
        return (String) call("get", String.class, name, def);
    }

    public static long getLong(String name, long def) {
        // def is boxed to Long on the way in, so the cast back never sees null.
        return (Long) call("getLong", long.class, name, def);
    }

    public static boolean getBoolean(String name, boolean def) {
        return (Boolean) call("getBoolean", boolean.class, name, def);
    }
}
