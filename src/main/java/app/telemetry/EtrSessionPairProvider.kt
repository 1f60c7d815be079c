package app.telemetry

/**
 * Provides the ETR session entry under the "etrs" key.
 */
class EtrSessionPairProvider(private val etrSessionEventTracker: EtrSessionEventTracker) : MetadataProvider {
    /**
     * The tracker's sessionId is read again on every call.
     */
    override fun provide(): Pair<String, String> =
        "etrs" to etrSessionEventTracker.sessionId.toString()
}
