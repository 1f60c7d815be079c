package app.telemetry2;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONObject;

/** The "app/active" event sent when the app becomes active: app, OS and device facts. */
public final class ActiveAppEvent extends JsonEvent {
    public ActiveAppEvent(long timestamp) {
        super("app/active", timestamp, new JSONObject());
    }

    /** Each value that cannot be read is left out. */
    public final void populateFields(final Context context) {
        JsonPutter.putValue(data, "packageName", context::getPackageName, null);
        JsonPutter.putValue(data, "appVersion", () -> {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName;
        }, null);
        JsonPutter.putValue(data, "osVersion", () -> Build.VERSION.RELEASE, null);
        JsonPutter.putValue(data, "sdkInt", () -> Build.VERSION.SDK_INT, null);
        JsonPutter.putValue(data, "model", () -> Build.MODEL, null);
        JsonPutter.putValue(data, "manufacturer", () -> Build.MANUFACTURER, null);
        JsonPutter.putValue(data, "locale", () -> Locale.getDefault().toString(), null);
        JsonPutter.putValue(data, "timezone", () -> TimeZone.getDefault().getID(), null);
        JsonPutter.putValue(data, "deviceId", () -> SdkCore.INSTANCE.clientConfig.getDeviceId(), null);
        JsonPutter.putValue(data, "accountIds", () -> {
            synchronized (AccountIdRegistry.class) {
                return AccountIdRegistry.accountIds.isEmpty() ? null : new JSONObject(AccountIdRegistry.accountIds);
            }
        }, null);
    }
}
