/*
 * Looks up the system display service, turning any Throwable from the lookup or the cast into a
 * null result.
 */
package app.telemetry2;

import android.content.Context;
import android.hardware.display.DisplayManager;

public abstract class SystemServiceUtils {
    public static DisplayManager getDisplayManager(Context context) {
        try {
            return (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
        } catch (Throwable t) {
            return null;
        }
    }
}
