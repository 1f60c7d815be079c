/*
 * Registers a PlayerLogger, built by PlayerLoggerProvider, through singleProvide under an empty
 * qualifier; linkFeatureModule exposes this as a DiModule receiver lambda.
 */
package com.zendevia.player.pager.livestreamplayer.internal.widget.link

import com.zendevia.di.module.DiModule
import com.zendevia.player.common.PlayerLogger

internal object LinkFeatureModuleConfig : (DiModule) -> Unit {

    override fun invoke(module: DiModule) {
        module.singleProvide(
            PlayerLogger::class.java,
            "",
            PlayerLoggerProvider
        )
    }
}

/** The link widget's part of the SDK graph (StartDiLambda). */
val linkFeatureModule: DiModule.() -> Unit = { LinkFeatureModuleConfig(this) }
