/*
 * Marks the owner's state inactive, then takes and clears any pending action and runs it on the
 * main dispatcher.
 */
package app.telemetry

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ResetPendingJob(
    private val parent: ResetOwner
) {

    suspend fun run() {
        val state = parent.state

        state.status.isActive.set(false)

        state.pendingAction?.also { action ->
            state.pendingAction = null

            withContext(Dispatchers.Main) {
                action()
            }
        }
    }
}
