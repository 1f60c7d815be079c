package app.telemetry2;

/**
 * Mutable holder for a start index, an end index and one character.
 */
public final class ScanPosition {
    public int start;
    public int end;
    public char character;
}
