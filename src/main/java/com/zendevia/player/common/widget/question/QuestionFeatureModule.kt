/*
 * Registers the question feature's module-level bindings, each under the empty qualifier: the
 * logger and the answered-state data store through singleProvide, and the interaction service
 * through factoryProvide.
 */
package com.zendevia.player.common.widget.question

import com.zendevia.di.module.DiModule
import com.zendevia.player.common.PlayerLogger
import com.zendevia.player.common.widget.question.data.datastore.QuestionAnsweredDataStore
import com.zendevia.player.common.widget.question.data.service.QuestionInteractionService
import kotlin.Unit

/**
 * This is the same object as QuestionFeatureModule, typed as a DiModule receiver lambda so callers
 * can apply it in DiModule lambda form.
 */
val questionFeatureModule: DiModule.() -> Unit = QuestionFeatureModule

internal object QuestionFeatureModule : (DiModule) -> Unit {

    override fun invoke(module: DiModule) {
        module.singleProvide(PlayerLogger::class.java, "", QuestionLoggerProvider)
        // The provider captures this module, so a KeyValueStorage binding must be resolvable from
        // it when the provider runs.
        module.singleProvide(
            QuestionAnsweredDataStore::class.java, "", QuestionAnsweredDataStoreProvider(module)
        )
        module.factoryProvide(
            QuestionInteractionService::class.java, "", QuestionInteractionServiceProvider(module)
        )
    }
}
