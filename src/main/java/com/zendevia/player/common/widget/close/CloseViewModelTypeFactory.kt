/*
 * Supplies a ViewModelProvider.Factory that assembles CloseViewModel from bindings in the given
 * DiModule. After its first call, build keeps returning the same factory object, which it holds in
 * the factory field. The factory's create resolves each dependency from the module at that moment
 * and reads both icons from PlayerUiOption. It then passes them all to the CloseViewModel
 * constructor.
 */
package com.zendevia.player.common.widget.close

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.zendevia.common.player.PlayerUiOption
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.TypeFactory
import com.zendevia.di.common.createKey
import com.zendevia.di.module.DiModule
import com.zendevia.error.FwErrorReporter
import com.zendevia.player.common.PlayerLogger
import com.zendevia.player.common.pip.PipCommander
import com.zendevia.player.common.pip.PipObservable
import com.zendevia.player.common.valsara.ValsaRaCommander
import com.zendevia.player.common.valsara.ValsaRaCompactStateProvider

internal class CloseViewModelTypeFactory(
    private val module: DiModule
) : TypeFactory<ViewModelProvider.Factory> {

    /**
     * Set by build on its first call, so later calls return this object instead of creating
     * another.
     */
    private var factory : ViewModelProvider.Factory? = null

    @Suppress("UNCHECKED_CAST")
    override fun build(paramsHolder: ParametersHolder): ViewModelProvider.Factory {
        factory?.let {
            return it
        }
        return object : ViewModelProvider.Factory {
            /**
             * Builds a CloseViewModel whatever modelClass is, so the cast to T holds only when
             * CloseViewModel is the class requested.
             */
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                // Lookups run on each create call, after build has returned, so these bindings
                // need to exist only by the time the ViewModel is created.
                val playerUiOption: PlayerUiOption =
                    module.provide(createKey("", PlayerUiOption::class.java), ParametersHolder())

                val pipObservable: PipObservable =
                    module.provide(createKey("", PipObservable::class.java), ParametersHolder())

                val valsaRaCompactStateProvider: ValsaRaCompactStateProvider = module.provide(
                    createKey("", ValsaRaCompactStateProvider::class.java),
                    ParametersHolder()
                )

                val pipCommander: PipCommander =
                    module.provide(createKey("", PipCommander::class.java), ParametersHolder())

                val logger: PlayerLogger =
                    module.provide(createKey("", PlayerLogger::class.java), ParametersHolder())

                val errorReporter: FwErrorReporter = module.provide(
                    createKey("", FwErrorReporter::class.java),
                    ParametersHolder()
                )

                // Both icons come from PlayerUiOption's button options rather than from separate
                // bindings, and they feed the nullable closeIcon and pipIcon parameters.
                val closeIcon = playerUiOption.closeButtonOption.icon
                val pipIcon = playerUiOption.pipButtonOption.icon

                // Looked up under a named qualifier with the boxed Boolean class, because a
                // binding stored as an object has type java.lang.Boolean; the value picks ValsaRa
                // or ValsaRaHideIcon.
                val showFullScreenIconOnValsaRa: Boolean = module.provide(
                    createKey("STORY_BLOCK_IS_SHOW_FULL_SCREEN_ICON_QUALIFIER", Boolean::class.javaObjectType),
                    ParametersHolder()
                )

                val valsaRaCommander: ValsaRaCommander? =
                    module.provide(createKey("", ValsaRaCommander::class.java), ParametersHolder())

                return CloseViewModel(
                    pipObservable = pipObservable,
                    valsaRaCompactStateProvider = valsaRaCompactStateProvider,
                    pipCommander = pipCommander,
                    logger = logger,
                    errorReporter = errorReporter,
                    closeIcon = closeIcon,
                    pipIcon = pipIcon,
                    showFullScreenIconOnValsaRa = showFullScreenIconOnValsaRa,
                    valsaRaCommander = valsaRaCommander,
                ) as T
            }
        }.also {
            factory = it
        }
    }
}
