/*
 * Builds an ObservePollUseCase on top of the module's PollEventsRepository binding. The use case
 * therefore observes whichever poll repository implementation the module provides.
 */
package com.zendevia.player.pager.livestreamplayer.internal.live

import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.module.DiModule
import com.zendevia.player.common.widget.poll.domain.PollEventsRepository
import com.zendevia.player.common.widget.poll.domain.usecase.ObservePollUseCase

internal class ObservePollUseCaseProvider(
    private val module: DiModule
) : (ParametersHolder) -> ObservePollUseCase {

    /**
     * The caller's parameters are ignored; the lookup gets a fresh ParametersHolder().
     */
    override fun invoke(it: ParametersHolder): ObservePollUseCase {

        return ObservePollUseCase(
            module.provide(createKey("", PollEventsRepository::class.java), ParametersHolder())
        )
    }

}
