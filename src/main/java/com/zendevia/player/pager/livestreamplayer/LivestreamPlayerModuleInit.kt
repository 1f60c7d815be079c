/*
 * livestreamPlayerFeatureModule runs this registration with the module as receiver. Each provider
 * keeps the module and resolves its own dependencies only when invoked. The order of these
 * registrations therefore does not matter, as long as all are in place before the first lookup.
 */
package com.zendevia.player.pager.livestreamplayer

import com.zendevia.di.module.DiModule
import com.zendevia.player.pager.livestreamplayer.internal.LivestreamImpl
import com.zendevia.player.pager.livestreamplayer.internal.details.data.remote.LivestreamDetailsApi
import com.zendevia.player.pager.livestreamplayer.internal.details.data.remote.mapper.LivestreamDetailMapper
import com.zendevia.uikit.util.KeyboardUtils
import kotlin.jvm.functions.Function1

/**
 * Registers the livestream player's singletons in the given [DiModule].
 */
internal object LivestreamPlayerModuleInit : Function1<DiModule, Unit> {

    override fun invoke(module: DiModule) {
        module.singleProvide(LivestreamDetailMapper::class.java, "", LivestreamDetailMapperProvider)
        module.singleProvide(LivestreamDetailsApi::class.java, "", LivestreamDetailsApiProvider(module))
        module.singleProvide(LivestreamImpl::class.java, "", LivestreamImplProvider(module))
        // Livestream is bound through LivestreamProvider, which returns whatever the module yields
        // for LivestreamImpl.
        module.singleProvide(Livestream::class.java, "", LivestreamProvider(module))
        // Unlike the others, this is registered with factoryProvide, and the lambda builds a new
        // KeyboardUtils each time it runs.
        module.factoryProvide(KeyboardUtils::class.java, "") { KeyboardUtils() }
    }
}

/** The livestream player's part of the SDK graph (StartDiLambda). */
val livestreamPlayerFeatureModule: DiModule.() -> Unit = { LivestreamPlayerModuleInit(this) }
