/*
 * Tracks the explanation dialog and callback currently in use; dismiss notifies the owner first,
 * then clears both so neither stays referenced.
 */
package app.telemetry

import config.PreferencesStore

internal class ExplanationController(
    private val liveActivityProvider: ActivityTracker,
    private val preferenceStore: PreferencesStore,
    private val onExplanationDismissed: () -> Unit
) : ExplanationPresenter {
    /**
     * Stored untyped, and setCallback replaces any earlier one.
     */
    private var callback: Function1<*, *>? = null
    var explanationDialog: ExplanationDialog? = null

    override fun dismiss() {
        onExplanationDismissed()
        explanationDialog = null
        callback = null
    }

    override fun setCallback(callback: ExplanationCallback) {
        this.callback = callback
    }
}
