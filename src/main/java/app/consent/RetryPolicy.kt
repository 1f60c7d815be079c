package app.consent

/** When metrics were last sent. */
class RetryPolicy {
    var lastSentMs: Long = 0L
}
