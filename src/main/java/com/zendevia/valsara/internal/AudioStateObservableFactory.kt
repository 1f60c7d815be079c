/*
 * Builds the audio state object for an embed. The global audio manager and the embed instance id
 * come from the module, and Boolean flags are read from the global scope. A missing flag fails
 * with IllegalStateException from checkNotNull.
 */
package com.zendevia.valsara.internal

import com.zendevia.di.GlobalDiScope
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.module.DiModule
import com.zendevia.player.common.AudioStateObservable
import com.zendevia.player.common.GlobalAudioManager

internal class AudioStateObservableFactory(
    private val module: DiModule
) : (ParametersHolder) -> AudioStateObservable {
    override operator fun invoke(parametersHolder: ParametersHolder): AudioStateObservable {
        val globalAudioManager: GlobalAudioManager =
            module.provide(createKey("", GlobalAudioManager::class.java), ParametersHolder())
        // If this flag is true, the launch mute state is the user's mute state held by the global
        // audio manager. Otherwise the separate mute-on-launch flag is read, so that flag is
        // required only in that case.
        val rememberUserAudioState = checkNotNull(
            GlobalDiScope.provide(
                createKey("REMEMBER_USER_AUDIO_STATE_QUALIFIER", Boolean::class.javaObjectType),
                ParametersHolder()
            )
        ) { "No value found for type " + Boolean::class.javaObjectType }
        return AudioStateObservable(
            muteOnLaunch =
                if (rememberUserAudioState) {
                    globalAudioManager.userMuteState
                } else {
                    checkNotNull(
                        GlobalDiScope.provide(
                            createKey("MUTE_ON_LAUNCH_QUALIFIER", Boolean::class.javaObjectType),
                            ParametersHolder()
                        )
                    ) { "No value found for type " + Boolean::class.javaObjectType }
                },
            globalAudioManager = module.provide(createKey("", GlobalAudioManager::class.java), ParametersHolder()),
            embedInstanceId = module.provide(createKey("embedInstanceId", String::class.java), ParametersHolder())
        )
    }
}
