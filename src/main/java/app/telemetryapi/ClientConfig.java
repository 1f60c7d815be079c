package app.telemetryapi;

/**
 * The device-signal client's settings (app.model.ClientConfig in some files names the same type). Mode bit 1
 * sends events as GET query parameters (native-app mode), bit 2 wraps them compressed and signed.
 */
public final class ClientConfig {
    private final String siteId;
    private final String mobileUid;
    private volatile String accountId;
    private String deviceId;
    private int mode;
    private volatile boolean networkAvailable = true;

    public ClientConfig(String siteId, String mobileUid) {
        this.siteId = siteId;
        this.mobileUid = mobileUid;
    }

    public String getSiteId() { return siteId; }
    public String getMobileUid() { return mobileUid; }
    public String getAccountId() { return accountId; }
    public void setAccountId(String accountId) { this.accountId = accountId; }
    public String getDeviceId() { return deviceId; }
    public void setDeviceId(String deviceId) { this.deviceId = deviceId; }
    public void setMode(int mode) { this.mode = mode; }
    public boolean isNativeAppMode() { return (mode & 1) != 0; }
    public boolean isEncryptionEnabled() { return (mode & 2) != 0; }
    public boolean isNetworkAllowed() { return networkAvailable; }
    public void setNetworkAvailable(boolean available) { this.networkAvailable = available; }

    public String getUserAgent() {
        return System.getProperty("http.agent", "Android");
    }
}
