/*
 * Exposes one fixed Settings object and version through SettingsProvider, building its snapshot
 * with the interface's shared implementation.
 */
package app.settings;

import config.Settings;
import config.SettingsProvider;
import config.SettingsSnapshot;

public final class DefaultSettings implements SettingsProvider {
    public static final DefaultSettings INSTANCE = new DefaultSettings();
    private static final Settings DEFAULT_SETTINGS = DefaultSettingsData.INSTANCE;
    private static final int DEFAULT_VERSION = defaults.Defaults.VERSION;

    /**
     * Private, so INSTANCE is the sole instance; the constructor reads no statics, so creating
     * INSTANCE before the other fields are set does no harm.
     */
    private DefaultSettings() {}

    @Override
    public int getVersion() {
        return DEFAULT_VERSION;
    }

    @Override
    public Settings getSettings() {
        return DEFAULT_SETTINGS;
    }

    // delegates to the interface's default implementation
    @Override
    public SettingsSnapshot getSnapshot() {
        return SettingsProvider.DefaultImpls.getSnapshot(this);
    }
}
