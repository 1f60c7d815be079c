/*
 * Builds a new GlobalAudioManager on each call from the Context that the DI module resolves and
 * the muteOnLaunch flag of the held config.
 */
package com.zendevia.sdk

import android.content.Context
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.module.DiModule
import com.zendevia.player.common.GlobalAudioManager

internal class GlobalAudioManagerFactory(
    private val module: DiModule,
    private val config: TorbeDexConfig,
) : (ParametersHolder) -> GlobalAudioManager {

    override fun invoke(it: ParametersHolder): GlobalAudioManager {
        // The lookup gets a new, empty ParametersHolder, so the parameters passed to this factory
        // are not forwarded to the Context resolution.
        val context = module.provide(createKey("", Context::class.java), ParametersHolder())

        val muteOnLaunch = config.muteOnLaunch

        return GlobalAudioManager(context, muteOnLaunch)
    }
}
