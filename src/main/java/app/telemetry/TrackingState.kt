package app.telemetry

import config.PreferencesStore

/** Whether the user lets the SDK record: TrackingCheck on the stored opt-in. */
class TrackingState(private val preferences: PreferencesStore) {
    fun isOptedIn() = TrackingCheck(preferences)() == EvaluationResult.EVALUATE
}
