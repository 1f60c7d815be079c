package sdk

import java.time.Duration

/** Settings of the HTTP client that sends the SDK's own calls (config fetch, metrics). */
object HttpClientSettings {
    /** The whole call, connect to last byte, must finish within this time. */
    fun clientOption(): Duration = Duration.ofSeconds(30)
}
