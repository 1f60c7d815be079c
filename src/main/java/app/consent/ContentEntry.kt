package app.consent

/** One span of one phase, as it goes into the metrics body. */
class ContentEntry(val phase: Phase, val span: Span) {
    val byteLength: Int
        get() = ContentEntryEncoder(this).toString().toByteArray(Charsets.UTF_8).size
}

/** The phase's ordinal, "w", then the span's encoded fields. */
object ContentEntryEncoder : (ContentEntry) -> CharSequence {
    override fun invoke(entry: ContentEntry): CharSequence = "${entry.phase.ordinal}w" + SpanLabelEncoder(entry.span)
}
