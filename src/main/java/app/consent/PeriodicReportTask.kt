/*
 * Runs the reporter's flush loop and suspends until that loop returns.
 */
package app.consent

suspend fun reportSuspendTask(owner: MetricsReporter) {
    owner.flushLoop()
}
