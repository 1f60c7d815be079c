/*
 * Builds an ObserveQuestionUseCase around the module's QuestionEventsRepository. That binding may
 * be the replay or the live implementation, depending on how QuestionEventsRepositoryProvider was
 * configured.
 */
package com.zendevia.player.pager.livestreamplayer.internal.live

import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.module.DiModule
import com.zendevia.player.common.widget.question.domain.QuestionEventsRepository
import com.zendevia.player.common.widget.question.domain.usecase.ObserveQuestionUseCase

internal class ObserveQuestionUseCaseProvider(
    private val module: DiModule
) : (ParametersHolder) -> ObserveQuestionUseCase {

    /**
     * The supplied parameters are not passed on; the repository is resolved with a new
     * ParametersHolder().
     */
    override fun invoke(it: ParametersHolder): ObserveQuestionUseCase {

        return ObserveQuestionUseCase(
            module.provide(createKey("", QuestionEventsRepository::class.java), ParametersHolder())
        )
    }

}
