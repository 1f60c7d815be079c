package app.consent

/** In LAZY mode, requests to these paths go out at once, without waiting for a token. */
internal object LazyPaths {
    val paths: Collection<InternalPath> = DefaultPaths.entries.map { InternalPath(it.path, it.method) }
}
