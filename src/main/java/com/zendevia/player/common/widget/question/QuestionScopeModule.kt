/*
 * Fills a question scope's module. Both use cases are registered through factoryProvide with
 * providers that capture this module, and the QuestionViewModel key is written straight into the
 * module's factories to a QuestionViewModelFactoryProvider.
 */
package com.zendevia.player.common.widget.question

import com.zendevia.di.common.createKey
import com.zendevia.di.module.DiModule
import com.zendevia.player.common.widget.question.domain.usecase.ObserveQuestionUseCase
import com.zendevia.player.common.widget.question.domain.usecase.SendQuestionAnswerUseCase
import com.zendevia.player.common.widget.question.presentation.QuestionViewModel
import kotlin.Unit

internal object QuestionScopeModule : (DiModule) -> Unit {

    override fun invoke(module: DiModule) {
        // When invoked, the use-case providers resolve their repository, logger and feedElementId
        // string from this same module, so those bindings must be resolvable from it.
        module.factoryProvide(ObserveQuestionUseCase::class.java, "", ObserveQuestionUseCaseProvider(module))
        module.factoryProvide(SendQuestionAnswerUseCase::class.java, "", SendQuestionAnswerUseCaseProvider(module))
        // The view model key maps to a factory that yields a ViewModelProvider.Factory.
        val key = createKey("", QuestionViewModel::class.java)
        module.factories.put(key, QuestionViewModelFactoryProvider(module))
    }
}
