package scroll.listener

/** Told of a scroll: its distance (dx, dy) and how long it took in milliseconds. */
typealias ScrollListener = (dx: Int, dy: Int, durationMillis: Long) -> Unit
