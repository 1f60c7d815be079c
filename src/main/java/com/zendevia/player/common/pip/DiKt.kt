/*
 * Defines a dependency-injection module that registers the picture-in-picture objects as
 * singletons. AndroidPipUtils is built from the Context the container provides. PipHelper is built
 * from that AndroidPipUtils. The PipController, PipCommander and PipObservable entries each
 * resolve to that one PipHelper.
 */
package com.zendevia.player.common.pip

import android.content.Context
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.module.DiModule
import com.zendevia.player.common.internal.pip.AndroidPipUtils
import com.zendevia.player.common.internal.pip.PipController
import com.zendevia.player.common.internal.pip.PipHelper

val pipFeatureModule: (DiModule.() -> Unit) = {
    singleProvide(AndroidPipUtils::class.java, "") {
        AndroidPipUtils(
            provide(createKey("", Context::class.java), ParametersHolder())
        )
    }

    singleProvide(PipHelper::class.java, "") {
        // PipHelper resolves AndroidPipUtils through the container instead of constructing it, so
        // it gets the shared AndroidPipUtils singleton.
        PipHelper(
            provide(createKey("", AndroidPipUtils::class.java), ParametersHolder())
        )
    }

    // The PiP controller, commander and observable are all served by the single PipHelper instance
    singleProvide(PipController::class.java, "") {
        provide(createKey("", PipHelper::class.java), ParametersHolder())
    }

    singleProvide(PipCommander::class.java, "") {
        provide(createKey("", PipHelper::class.java), ParametersHolder())
    }

    singleProvide(PipObservable::class.java, "") {
        provide(createKey("", PipHelper::class.java), ParametersHolder())
    }
}
