/*
 * Declares the bindings of a story block's feature scope. It builds a single ValsaRaHelper from
 * the scope's story-block flag and embedInstanceId string, both resolved from this scope, and
 * registers that helper under three interfaces as well.
 */
package com.zendevia.player.common.valsara

import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.module.DiModule
import com.zendevia.player.common.internal.valsara.ValsaRaHelper

internal val valsaRaFeatureScopedModule: DiModule.() -> Unit = {
    singleProvide(ValsaRaHelper::class.java, "") {
        // Boolean::class.javaObjectType keys the lookup on the boxed java.lang.Boolean, not on the
        // primitive boolean class.
        ValsaRaHelper(
            provide(createKey("IS_STORY_BLOCK_SCOPE_QUALIFIER", Boolean::class.javaObjectType), ParametersHolder()),
            provide(createKey("embedInstanceId", String::class.java), ParametersHolder()),
        )
    }
    // Observable reads, commands and the livestream controller are all served by that one helper.
    singleProvide(ValsaRaObservable::class.java, "") { provide(createKey("", ValsaRaHelper::class.java), ParametersHolder()) }
    singleProvide(ValsaRaCommander::class.java, "") { provide(createKey("", ValsaRaHelper::class.java), ParametersHolder()) }
    singleProvide(ValsaRaEnteredLivestreamController::class.java, "") {
        provide(createKey("", ValsaRaHelper::class.java), ParametersHolder())
    }
}
