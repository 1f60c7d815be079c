package com.zendevia.player.common.valsara

import com.zendevia.di.module.DiModule
import com.zendevia.player.common.internal.valsara.ValsaRaHelper
import kotlin.jvm.internal.Lambda

/**
 * Registers the helper once; the observable, commander and livestream controller bindings all
 * resolve through that helper binding.
 */
internal object ValsaRaModuleInit : Lambda<Unit>(1), (DiModule) -> Unit {
    override fun invoke(module: DiModule) {
        module.singleProvide(ValsaRaHelper::class.java, "", ValsaRaHelperProvider(module))
        module.singleProvide(ValsaRaObservable::class.java, "", ValsaRaObservableProvider(module))
        module.singleProvide(ValsaRaCommander::class.java, "", ValsaRaCommanderProvider(module))
        module.singleProvide(ValsaRaEnteredLivestreamController::class.java, "", ValsaRaEnteredLivestreamControllerProvider(module))
    }
}
