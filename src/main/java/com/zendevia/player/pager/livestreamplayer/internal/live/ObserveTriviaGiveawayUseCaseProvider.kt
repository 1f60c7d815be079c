/*
 * Wraps the module's TriviaGiveawayEventsRepository binding into an ObserveTriviaGiveawayUseCase
 * on each invocation. Unlike the question repository, no provider in this package chooses between
 * trivia repository implementations.
 */
package com.zendevia.player.pager.livestreamplayer.internal.live

import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.module.DiModule
import com.zendevia.player.common.widget.triviagiveaway.domain.TriviaGiveawayEventsRepository
import com.zendevia.player.common.widget.triviagiveaway.domain.usecase.ObserveTriviaGiveawayUseCase

internal class ObserveTriviaGiveawayUseCaseProvider(
    private val module: DiModule
) : (ParametersHolder) -> ObserveTriviaGiveawayUseCase {

    /**
     * The incoming parameters are ignored. One repository lookup feeds the use case constructor.
     */
    override fun invoke(it: ParametersHolder): ObserveTriviaGiveawayUseCase {

        return ObserveTriviaGiveawayUseCase(
            module.provide(createKey("", TriviaGiveawayEventsRepository::class.java), ParametersHolder())
        )
    }

}
