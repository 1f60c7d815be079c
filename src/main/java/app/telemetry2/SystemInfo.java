/*
 * Small shared helpers: null-or-empty checks, hex hashing, and the daemon thread factory used by
 * the client's executors.
 */
package app.telemetry2;

import java.security.MessageDigest;
import java.util.Collection;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;

public abstract class SystemInfo {
    /**
     * In all three checks, null counts as empty.
     */
    public static boolean isJsonArrayEmpty(JSONArray array) {
        return array == null || array.length() == 0;
    }

    public static boolean isCollectionEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isArrayEmpty(Object[] array) {
        return array == null || array.length == 0;
    }

    /** Lower-case hex digest of the UTF-8 bytes, or null when the algorithm is unknown. */
    public static String hashString(String text, String algorithm) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance(algorithm).digest(text.getBytes("UTF-8"))) {
                // Each byte is masked to 0–255 and written as two hex digits, so a 32-byte SHA-256
                // digest gives 64 characters.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            // A null text also ends here, because getBytes throws on it, and the result is null.
            return null;
        }
    }

    /**
     * One daemon worker, so tasks run one at a time in the order they were submitted.
     */
    public static ExecutorService createSingleThreadExecutor() {
        return Executors.newSingleThreadExecutor(SystemInfo::daemon);
    }

    /** The client's threads never keep the process alive. */
    static Thread daemon(Runnable runnable) {
        // Every thread from this factory has the same name, telemetry2.
        Thread thread = new Thread(runnable, "telemetry2");
        thread.setDaemon(true);
        return thread;
    }
}
