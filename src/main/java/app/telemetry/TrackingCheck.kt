/*
 * Each call reads TRACKING_ENABLE. A false or missing value gives PROPAGATE_STOP, and true gives
 * EVALUATE.
 */
package app.telemetry

import config.PreferenceKeys
import config.PreferencesStore

class TrackingCheck(private val config: PreferencesStore) : () -> EvaluationResult {
  override fun invoke(): EvaluationResult = when(config.getBoolean(PreferenceKeys.TRACKING_ENABLE, false)){
      false -> EvaluationResult.PROPAGATE_STOP
      true -> EvaluationResult.EVALUATE
  }
}
