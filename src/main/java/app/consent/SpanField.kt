package app.consent

/** The fields of an encoded span; the ordinal prefixes each field in the metrics body. */
enum class SpanField { LABEL, DURATION_MS, METADATA }
