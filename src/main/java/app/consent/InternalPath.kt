package app.consent

import network.HttpMethod

/**
 * Data class equality is what lets a path be found in LazyPaths.paths.
 */
internal data class InternalPath(
    val endpoint: String,
    val method: HttpMethod,
)
