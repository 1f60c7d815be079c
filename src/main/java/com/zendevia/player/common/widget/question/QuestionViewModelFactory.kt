/*
 * Implements ViewModelProvider.Factory for the question view. create builds a QuestionViewModel
 * from two use cases resolved out of the captured module; QuestionViewModelFactoryProvider creates
 * it.
 */
package com.zendevia.player.common.widget.question

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.module.DiModule
import com.zendevia.player.common.widget.question.domain.usecase.ObserveQuestionUseCase
import com.zendevia.player.common.widget.question.domain.usecase.SendQuestionAnswerUseCase
import com.zendevia.player.common.widget.question.presentation.QuestionViewModel

class QuestionViewModelFactory internal constructor(
    private val paramsHolder: ParametersHolder,
    private val module: DiModule
) : ViewModelProvider.Factory {

    /**
     * The cast is unchecked: create returns a QuestionViewModel whatever modelClass is requested,
     * so callers must ask only for QuestionViewModel.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Each call resolves ObserveQuestionUseCase and then SendQuestionAnswerUseCase afresh from
        // the module, in the order QuestionViewModel's constructor takes them.
        return QuestionViewModel(
            module.provide(createKey("", ObserveQuestionUseCase::class.java), ParametersHolder()),
            module.provide(createKey("", SendQuestionAnswerUseCase::class.java), ParametersHolder())
        ) as T
    }
}
