package app.consent

/** The spans of one phase, from its start until [endTimeMs] (0 while it runs). */
class Trace(val phase: Phase) {
    var endTimeMs: Long = 0L

    var lastTimeMs: Long = System.currentTimeMillis()

    val spans: MutableList<Span> = mutableListOf()

    val metadata: String? = null

    /** The trace as metrics entries, one a span. */
    fun getContent(): List<ContentEntry> = spans.map { ContentEntry(phase, it) }
}
