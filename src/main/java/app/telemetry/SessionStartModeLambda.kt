package app.telemetry

import config.PreferenceKeys
import config.PreferencesStore
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

/**
 * Returns PROPAGATE_START when a session replay start is forced, otherwise EVALUATE.
 */
internal class SessionStartModeLambda(private val config: PreferencesStore) : Lambda<SessionStartMode>(0), Function0<SessionStartMode> {
    override fun invoke(): SessionStartMode {
        // A missing SESSION_REPLAY_FORCE_START preference reads as false, so the default is
        // EVALUATE.
        return if (config.getBoolean(PreferenceKeys.SESSION_REPLAY_FORCE_START, false)) SessionStartMode.PROPAGATE_START else SessionStartMode.EVALUATE

    }
}
