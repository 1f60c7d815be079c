package app.consent

/** Extra values a span may carry into the metrics body, written as JSON. */
class SpanExtras
