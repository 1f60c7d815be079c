package app.consent

/** A sampler's answer: the span's number in its window, the least time between two, the window. */
data class HttpConnector(val count: Int, val minIntervalMs: Long, val windowMs: Long)
