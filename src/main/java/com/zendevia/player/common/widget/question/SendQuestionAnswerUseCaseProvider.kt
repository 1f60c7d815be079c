/*
 * Builds a SendQuestionAnswerUseCase from three bindings in the captured module: the String
 * qualified feedElementId, the QuestionEventsRepository and the PlayerLogger.
 */
package com.zendevia.player.common.widget.question

import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.module.DiModule
import com.zendevia.player.common.PlayerLogger
import com.zendevia.player.common.widget.question.domain.QuestionEventsRepository
import com.zendevia.player.common.widget.question.domain.usecase.SendQuestionAnswerUseCase

internal class SendQuestionAnswerUseCaseProvider(private val module: DiModule) :
    (ParametersHolder) -> SendQuestionAnswerUseCase {

    /**
     * The incoming parameters are ignored, so the feed element id comes only from the binding
     * qualified feedElementId. The arguments follow the constructor order: id, repository, logger.
     */
    override fun invoke(it: ParametersHolder): SendQuestionAnswerUseCase {
        return SendQuestionAnswerUseCase(
            module.provide(createKey("feedElementId", String::class.java), ParametersHolder()),
            module.provide(createKey("", QuestionEventsRepository::class.java), ParametersHolder()),
            module.provide(createKey("", PlayerLogger::class.java), ParametersHolder())
        )
    }
}
