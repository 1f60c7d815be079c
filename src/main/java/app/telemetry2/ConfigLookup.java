/*
 * Reads per-feature settings from the remote configuration held by the SDK core. getConfigProps
 * returns a feature's override keys only when its priority passes ConfigParser.isServerErrorCode
 * and the array is non-empty. It returns null otherwise, including before any remote configuration
 * is loaded.
 */
package app.telemetry2;

public abstract class ConfigLookup {
    
    public static KeyValue[] getConfigProps(String featureName) {
        FeatureConfig featureConfig = getConfig(featureName);
        if (featureConfig != null && ConfigParser.isServerErrorCode(featureConfig.priority) && !SystemInfo.isArrayEmpty(featureConfig.keysOverride)) {
            return featureConfig.keysOverride;
        }
        return null;
    }

    public static FeatureConfig getConfig(String featureName) {
        FeatureConfig config = null;
        RemoteConfig remoteConfig;
        SdkCore sdkCore = SdkCore.INSTANCE;
        // Only the reference is read under the core's lock; getFeature runs outside it.
        synchronized (sdkCore) {
            remoteConfig = sdkCore.remoteConfig;
        }
        if (remoteConfig != null) {
            config = remoteConfig.getFeature(featureName);
        }

        return config;
    }
}
