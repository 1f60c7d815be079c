package app.telemetry2;

import app.telemetryapi.ClientConfig;

public abstract class SdkConfFactory {
    
    /**
     * Builds a ClientConfig from a site id, mobile UID and account id, adding the device UID and
     * mode 0. A null or empty site id only queues a log message containing the other two values;
     * the config is still created and returned.
     */
    public static ClientConfig createSdkConf(String siteId, String mobileUid, String accountId) {
        if (siteId == null || siteId.equals("")) {
            EventClient eventClient = EventClient.INSTANCE;
            String message = String.format("Tried to generate SDKConf without site ID. mobileUid: %s | accountId: %s", mobileUid, accountId);
            if (!eventClient.isDisabled()) {
                eventClient.executor.execute(new LogMessageTask(eventClient, message));
            }
        }
        
        ClientConfig config = new ClientConfig(siteId, mobileUid);
        config.setAccountId(accountId);
        config.setDeviceId(DeviceInfo.getDeviceUid());
        config.setMode(0);
        return config;
    }
}
