/*
 * Wraps whatever GiveawayEventsRepository the module resolves into an ObserveGiveawayUseCase.
 * Which implementation the use case observes depends entirely on the module's binding for that
 * type.
 */
package com.zendevia.player.pager.livestreamplayer.internal.live

import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.module.DiModule
import com.zendevia.player.common.widget.giveaway.domain.GiveawayEventsRepository
import com.zendevia.player.common.widget.giveaway.domain.usecase.ObserveGiveawayUseCase

internal class ObserveGiveawayUseCaseProvider(
    private val module: DiModule
) : (ParametersHolder) -> ObserveGiveawayUseCase {

    /**
     * The supplied parameters are not forwarded to the lookup.
     */
    override fun invoke(it: ParametersHolder): ObserveGiveawayUseCase {

        return ObserveGiveawayUseCase(
            module.provide(createKey("", GiveawayEventsRepository::class.java), ParametersHolder())
        )
    }

}
