package app.telemetry2;

/**
 * Callback that receives an InitStatus together with an untyped info object.
 */
public interface ResultCallback {
    
    void onResult(InitStatus status, Object info);
}
