package imagepipeline.factory;

public abstract class GlobalFlag {
    /**
     * Starts true, so the flag reads as enabled until setEnabled(false) is called.
     */
    private static boolean enabled = true;

    /**
     * Gets whether the current global flag is enabled.
     */
    public static boolean getEnabled() {
        return enabled;
    }

    /**
     * Sets whether the current global flag is enabled.
     */
    public static void setEnabled(boolean enabled) {
        GlobalFlag.enabled = enabled;
    }
}
