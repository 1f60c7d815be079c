package app.telemetry2;

/** One feature of the remote config: its priority (0 = unset, the feature is off) and its keys. */
public final class FeatureConfig {
    public final int priority;
    public final KeyValue[] keysOverride;

    public FeatureConfig(int priority, KeyValue[] keysOverride) {
        this.priority = priority;
        this.keysOverride = keysOverride;
    }

    public boolean isPriorityUnset() {
        return priority == 0;
    }
}
