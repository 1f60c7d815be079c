package server

import app.consent.DefaultPaths
import shieldrules.HttpMethod
import java.net.URL

/**
 * A protection rule: requests with this method to this host, on one of the paths, get protection
 * headers. The protection endpoints (fingerprint page, metrics) are on the same host, reached with
 * scheme and port; a port of 0 or below means the scheme's default.
 */
class ServerConfig(
    private val method: HttpMethod,
    private val host: String,
    private val paths: List<String>,
    private val scheme: String = "https://",
    private val port: Int = -1,
) {
    fun method(): HttpMethod = method

    fun host(): String = host

    fun domain(): String = host

    fun paths(): List<String?> = paths

    fun scheme(): String = scheme

    fun port(): Int = port

    /** "*" matches every path; a pattern ending in "*" matches by prefix; any other pattern, exactly. */
    fun matchesPath(path: String?, valuePath: String): Boolean = when {
        valuePath == "*" -> true
        path == null -> false
        valuePath.endsWith("*") -> path.startsWith(valuePath.dropLast(1))
        else -> path == valuePath
    }

    /** The same rule, its endpoints reached with the scheme and port of the given base URL. */
    fun reachedAt(base: URL): ServerConfig = ServerConfig(method, host, paths, base.protocol + "://", base.port)

    override fun toString(): String = "$method ${scheme}${host}${if (port > 0) ":$port" else ""} $paths"

    class RuleFactory {
        fun create(method: HttpMethod, host: String, path: String): ServerConfig = ServerConfig(method, host, listOf(path))
    }

    companion object {
        @JvmField
        val ruleFactory = RuleFactory()

        /** The config's host, scheme and port, for one of the SDK's own endpoints. */
        @JvmStatic
        fun withPath(config: ServerConfig, entry: DefaultPaths): ServerConfig =
            ServerConfig(entry.method, config.host, listOf(entry.path), config.scheme, config.port)
    }
}
