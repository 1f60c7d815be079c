package app.telemetry

/**
 * The debouncer is fixed at construction and can't be swapped later.
 */
class DebouncerHolder(debouncer: timing.Debouncer) {

    val debouncer: timing.Debouncer = debouncer
}
