/*
 * Holds an immutable pair of strings, the form in which ConfigLookup.getConfigProps returns config
 * properties.
 */
package app.telemetry2;

public final class KeyValue
{
    public final String key;
    public final String value;
    
    public final String getKey() {
        return this.key;
    }
    
    public final String getValue() {
        return this.value;
    }
    
    public KeyValue(final String key, final String value) {
        this.key = key;
        this.value = value;
    }
}
