/*
 * Keeps a process-wide record of the last activity time and a forced flag, guarded by the instance
 * lock. shouldSend allows sending only when SdkCore is configured, its remote config is enabled
 * and no activity was seen within the last ten seconds.
 */
package app.telemetry2;

public final class ActivityTracker
{
    public static final ActivityTracker INSTANCE;
    public boolean forced;
    /**
     * Stays -1 until the first markActive call.
     */
    public long lastActivity;
    
    static {
        INSTANCE = new ActivityTracker();
    }
    
    public ActivityTracker() {
        this.forced = false;
        this.lastActivity = -1L;
    }
    
    public final synchronized boolean shouldSend() {
        final SdkCore instance = SdkCore.INSTANCE;
        return instance.isConfigured() && instance.getRemoteConfig().isEnabled() && !this.isRecent();
    }
    
    // Only acquires and releases the class lock.
    public static synchronized void synchronizeClass() {
    }
    
    public final synchronized boolean isInactive() {
        return !this.isRecent();
    }
    
    public final synchronized boolean isRecent() {
        // Recent means forced, or a stamp within 10,000 ms. Stamped at 1,000,000 and checked at
        // 1,009,000 gives 1,010,000 >= 1,009,000, so the tracker counts as recent. The initial -1
        // is not recent for any current clock reading.
        return this.forced || this.lastActivity + 10000L >= System.currentTimeMillis();
    }
    
    public final synchronized void markActive(final boolean forced) {
        // forced stays set until a later markActive(false) clears it, and while it is set isRecent
        // is true whatever the time.
        this.forced = forced;
        this.lastActivity = System.currentTimeMillis();
    }
}
