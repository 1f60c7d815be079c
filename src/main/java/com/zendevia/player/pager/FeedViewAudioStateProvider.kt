/*
 * Builds a feed-view AudioStateObservable whose initial mute comes from the user's remembered mute
 * state. FeedViewPlayerActivityScopeInit registers it only when the remember-user-audio-state flag
 * is true.
 */
package com.zendevia.player.pager

import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.module.DiModule
import com.zendevia.player.common.AudioStateObservable
import com.zendevia.player.common.GlobalAudioManager

/**
 * Unlike OrchestratorAudioStateProvider, this provider does not read the MUTE_ON_LAUNCH_QUALIFIER
 * Boolean; the embed instance id is still read from the "embedInstanceId" String binding.
 */
internal class FeedViewAudioStateProvider(private val module: DiModule) : (ParametersHolder) -> AudioStateObservable {

    /**
     * Mute-on-launch follows GlobalAudioManager.userMuteState, and a GlobalAudioManager is also
     * passed as its globalAudioManager; both come from the unqualified binding.
     */
    override fun invoke(parameters: ParametersHolder): AudioStateObservable = AudioStateObservable(
        muteOnLaunch = module.provide<GlobalAudioManager>(
            createKey("", GlobalAudioManager::class.java),
            ParametersHolder()
        ).userMuteState,
        globalAudioManager = module.provide<GlobalAudioManager>(
            createKey("", GlobalAudioManager::class.java),
            ParametersHolder()
        ),
        embedInstanceId = module.provide<String>(createKey("embedInstanceId", String::class.java), ParametersHolder())
    )
}
