package app.telemetry2;

/** What is known of one display: its id, name and owner package (either may stay null). */
public final class DisplayInfo {
    public final int displayId;
    public String name;
    public String ownerPackageName;

    public DisplayInfo(int displayId) {
        this.displayId = displayId;
    }
}
