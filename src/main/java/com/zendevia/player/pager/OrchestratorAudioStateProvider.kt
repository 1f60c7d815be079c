/*
 * Builds an AudioStateObservable whose initial mute is the Boolean bound under
 * MUTE_ON_LAUNCH_QUALIFIER, paired with the unqualified GlobalAudioManager and the embed instance
 * id.
 */
package com.zendevia.player.pager

import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.module.DiModule
import com.zendevia.player.common.AudioStateObservable
import com.zendevia.player.common.GlobalAudioManager

internal class OrchestratorAudioStateProvider(private val module: DiModule) : (ParametersHolder) -> AudioStateObservable {

    /**
     * The user's remembered mute state is not consulted here; the Boolean is looked up by its
     * boxed class.
     */
    override fun invoke(parameters: ParametersHolder): AudioStateObservable = AudioStateObservable(
        muteOnLaunch = module.provide<Boolean>(
            createKey("MUTE_ON_LAUNCH_QUALIFIER", Boolean::class.javaObjectType),
            ParametersHolder()
        ),
        globalAudioManager = module.provide<GlobalAudioManager>(
            createKey("", GlobalAudioManager::class.java),
            ParametersHolder()
        ),
        embedInstanceId = module.provide<String>(createKey("embedInstanceId", String::class.java), ParametersHolder()),
    )
}
