/*
 * Immutable pair of a nullable Long id and a string value.
 */
package app.telemetry2;

public final class IdValuePair {
    public final Long id;
    public final String value;
    
    public IdValuePair(Long id, String value) {
        this.id = id;
        this.value = value;
    }
}
