/*
 * Builds the dependency scope for the trivia giveaway widget in the livestream player: the image
 * loader module goes in first, then a module that registers two use cases and the view model. The
 * view model is wired from both use cases, which draw on TriviaGiveawayEventsRepository, together
 * with video, username and livestream dependencies.
 */
package com.zendevia.player.pager.livestreamplayer.internal.widget.triviagiveaway

import com.zendevia.analyticsevents.VideoInfo
import com.zendevia.di.functions.scope
import com.zendevia.imageloading.firework.imageLoaderModule
import com.zendevia.player.common.PlayerLogger
import com.zendevia.player.common.widget.triviagiveaway.domain.TriviaGiveawayEventsRepository
import com.zendevia.player.common.widget.triviagiveaway.domain.usecase.ObserveTriviaGiveawayUseCase
import com.zendevia.player.common.widget.triviagiveaway.domain.usecase.SendTriviaGiveawayAnswerUseCase
import com.zendevia.player.pager.livestreamplayer.internal.LivestreamImpl
import com.zendevia.player.pager.livestreamplayer.internal.widget.triviagiveaway.presentation.TriviaGiveawayViewModel
import com.zendevia.player.pager.livestreamplayer.internal.widget.username.domain.UsernameRepository

internal fun triviaGiveawayFeatureScope() = scope { scope ->
    scope.module(imageLoaderModule)
    scope.module {
        factoryProvide<ObserveTriviaGiveawayUseCase> {
            // Takes the unqualified repository binding; the view model's restream repository is a
            // separate lookup of the same type by qualifier.
            ObserveTriviaGiveawayUseCase(triviaGiveawayEventsRepository = provide<TriviaGiveawayEventsRepository>())
        }

        factoryProvide<SendTriviaGiveawayAnswerUseCase> {
            // A plain String is told apart only by the "feedElementId" qualifier, so that name
            // must match its binding exactly.
            SendTriviaGiveawayAnswerUseCase(
                feedElementId = provide<String>(qualifier = "feedElementId"),
                giveawayEventsRepository = provide<TriviaGiveawayEventsRepository>(),
                logger = provide<PlayerLogger>()
            )
        }
        // Registered with singleProvide, unlike both use cases; the restream repository comes from
        // provideOrNull, so the view model may receive null for it.
        singleProvide<TriviaGiveawayViewModel> {
            TriviaGiveawayViewModel(
                videoInfo = provide<VideoInfo>(),
                observeTriviaGiveawayUseCase = provide<ObserveTriviaGiveawayUseCase>(),
                restreamTriviaGiveawayEventsRepository = provideOrNull<TriviaGiveawayEventsRepository>(qualifier = "TRIVIAL_GIVEAWAY_EVENTS_RESTREAM_REPOSITORY"),
                sendGiveawayAnswerUseCase = provide<SendTriviaGiveawayAnswerUseCase>(),
                usernameRepository = provide<UsernameRepository>(),
                livestreamImpl = provide<LivestreamImpl>()
            )
        }
    }
}
