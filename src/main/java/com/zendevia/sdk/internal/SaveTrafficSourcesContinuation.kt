package com.zendevia.sdk.internal

internal class SaveTrafficSourcesContinuation(
    private val launcher: PlayerLauncher,
    private val sessionId: String,
) {
    /**
     * Suspends until the repository has saved the traffic sources for this sessionId.
     */
    suspend fun save() {
        launcher.trafficSourceRepository.saveTrafficSources(sessionId)
    }
}
