package app.telemetry2;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** The shared executor for collection tasks (network, referral, display events). */
public abstract class ExecutorHolder {
    public static final ExecutorService executor = Executors.newCachedThreadPool(SystemInfo::daemon);
}
