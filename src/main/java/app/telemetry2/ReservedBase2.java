package app.telemetry2;

/**
 * Empty abstract base class with only a public no-argument constructor.
 */
public abstract class ReservedBase2 {
    public ReservedBase2() {}
}
