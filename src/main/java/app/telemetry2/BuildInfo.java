package app.telemetry2;

/** The signal client's build number (its version name is "2.5.1"). */
public abstract class BuildInfo {
    public static final int buildNumber = 251;
}
