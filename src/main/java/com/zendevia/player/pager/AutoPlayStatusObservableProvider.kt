/*
 * Assembles an AutoPlayStatusObservable from four bindings read from the DiModule on each
 * invocation: the embed instance id string, the auto-play-on-feed-view flag, and the unqualified
 * FullscreenStateHolder and ValsaRaObservable.
 */
package com.zendevia.player.pager

import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.module.DiModule
import com.zendevia.feed.fullscreen.FullscreenStateHolder
import com.zendevia.player.common.autoplay.AutoPlayStatusObservable
import com.zendevia.player.common.valsara.ValsaRaObservable

internal class AutoPlayStatusObservableProvider(private val module: DiModule) :
    (ParametersHolder) -> AutoPlayStatusObservable {

    override fun invoke(parameters: ParametersHolder): AutoPlayStatusObservable {
        // The flag is keyed with Boolean::class.javaObjectType (the boxed java.lang.Boolean), not
        // the primitive class, so it matches only a binding registered under the boxed type; none
        // of these lookups receives the incoming parameters.
        return AutoPlayStatusObservable(
            embedInstanceId = module.provide<String>(
                createKey("embedInstanceId", String::class.java),
                ParametersHolder()
            ),
            autoPlayOnFeedView = module.provide<Boolean>(
                createKey("AUTO_PLAY_ON_FEEDVIDW", Boolean::class.javaObjectType),
                ParametersHolder()
            ),
            fullscreenStateHolder = module.provide<FullscreenStateHolder>(
                createKey("", FullscreenStateHolder::class.java),
                ParametersHolder()
            ),
            valsaRaObservable = module.provide<ValsaRaObservable>(
                createKey("", ValsaRaObservable::class.java),
                ParametersHolder()
            ),
        )
    }
}
