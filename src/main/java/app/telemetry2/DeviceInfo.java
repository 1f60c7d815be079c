package app.telemetry2;

/** A stable id of this device: the SHA-1 of its android.os.Build values. */
public abstract class DeviceInfo {
    public static String getDeviceUid() {
        return SystemInfo.hashString(new deviceinfo.BuildInfo().toString(), "SHA-1");
    }
}
