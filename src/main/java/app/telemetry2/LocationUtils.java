package app.telemetry2;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.provider.Settings;

/** Location signals: mock locations, apps that may mock them, the location mode. */
public abstract class LocationUtils {
    public static boolean isLocationMocked(Location location) {
        return location.isFromMockProvider();
    }

    /** Other installed apps that request ACCESS_MOCK_LOCATION. */
    public static int getMockLocationAppsCount(Context context) {
        int count = 0;
        for (PackageInfo info : context.getPackageManager().getInstalledPackages(PackageManager.GET_PERMISSIONS)) {
            if (info.requestedPermissions == null || info.packageName.equals(context.getPackageName())) continue;
            for (String permission : info.requestedPermissions) {
                if ("android.permission.ACCESS_MOCK_LOCATION".equals(permission)) count++;
            }
        }
        return count;
    }

    /** The secure setting location_mode (0 off, 1 sensors, 2 battery saving, 3 high accuracy). */
    public static String getLocationAccuracy(Context context) {
        return Integer.toString(Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE, 0));
    }

    /** Whether the developer setting mock_location is on ("true"/"false"). */
    public static String isMockedLocationAllowed(Context context) {
        String value = Settings.Secure.getString(context.getContentResolver(), "mock_location");
        return Boolean.toString(value != null && !"0".equals(value));
    }
}
