/*
 * A label and duration plus mutable metadata and tag. tag is declared in the body, so equals,
 * hashCode and copy ignore it.
 */
package app.consent

data class Span(
    val label: String,
    val durationMs: Long,
    var metadata: String? = null,
) {
    var tag: String? = null
}
