/*
 * Builds a child DI scope whose module binds the two question use cases, a KeyboardUtils and,
 * under the QuestionViewModelV2 key, a ViewModelProvider.Factory. The factory gets none of its
 * inputs when it is built. Its create call asks the scope for VideoInfo, LivestreamImpl and both
 * use cases, so all four must be resolvable by the time the view model is first created.
 */
package com.zendevia.player.pager.livestreamplayer.internal.widget.question

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.zendevia.analyticsevents.VideoInfo
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.TypeFactory
import com.zendevia.di.common.createKey
import com.zendevia.di.functions.scope
import com.zendevia.di.scope.DiScope
import com.zendevia.player.common.widget.question.ObserveQuestionUseCaseProvider
import com.zendevia.player.common.widget.question.SendQuestionAnswerUseCaseProvider
import com.zendevia.player.common.widget.question.domain.usecase.ObserveQuestionUseCase
import com.zendevia.player.common.widget.question.domain.usecase.SendQuestionAnswerUseCase
import com.zendevia.player.pager.livestreamplayer.internal.LivestreamImpl
import com.zendevia.player.pager.livestreamplayer.internal.widget.question.presentation.QuestionViewModelV2
import com.zendevia.uikit.util.KeyboardUtils

/**
 * The scope of one V2 question view, under the screen's scope (which binds the QuestionEventsRepository): the
 * question use cases, its view model's factory (built once) and a keyboard watcher.
 */
internal fun questionFeatureScopeV2(): DiScope = scope { scope ->
    scope.module {
        // Both use cases are keyed by class with an empty qualifier, which is the same key the
        // view model factory asks for. Each provider is given this module to resolve its own
        // dependencies.
        factoryProvide(ObserveQuestionUseCase::class.java, "", ObserveQuestionUseCaseProvider(this))
        factoryProvide(SendQuestionAnswerUseCase::class.java, "", SendQuestionAnswerUseCaseProvider(this))
        factoryProvide { KeyboardUtils() }
        // The key names the view model class, but the value stored under it is the view model's
        // factory, not the view model.
        factories[createKey("", QuestionViewModelV2::class.java)] = object : TypeFactory<ViewModelProvider.Factory> {
            // A single factory object is held here, so every build hands out the same instance.
            // Its dependencies are looked up only when create runs, not when the factory is built.
            private val factory = object : ViewModelProvider.Factory {
                // create returns a QuestionViewModelV2 whatever class is asked for; the cast to T
                // is unchecked.
                @Suppress("UNCHECKED_CAST")
                override fun <T : ViewModel> create(modelClass: Class<T>): T = QuestionViewModelV2(
                    videoInfo = provide(createKey("", VideoInfo::class.java), ParametersHolder()),
                    observeQuestionUseCase = provide(createKey("", ObserveQuestionUseCase::class.java), ParametersHolder()),
                    sendQuestionAnswerUseCase = provide(createKey("", SendQuestionAnswerUseCase::class.java), ParametersHolder()),
                    livestreamImpl = provide(createKey("", LivestreamImpl::class.java), ParametersHolder()),
                ) as T
            }

            // The parameters are ignored; every caller gets the one factory above.
            override fun build(paramsHolder: ParametersHolder): ViewModelProvider.Factory = factory
        }
    }
}
