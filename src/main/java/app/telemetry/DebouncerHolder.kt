/*
 * Holds one util.Debouncer, exposed read-only as the debouncer property.
 */
package app.telemetry

class DebouncerHolder(debouncer: util.Debouncer) {

    val debouncer: util.Debouncer = debouncer
}
