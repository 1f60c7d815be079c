package app.telemetry2;

/** Outcome of the client's init, handed to SdkCore.handleResult. */
public enum InitStatus {
    INIT_SUCCESS,
    INIT_FAILURE
}
