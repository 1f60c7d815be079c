/*
 * Registers the bindings that one livestream's live screen looks up by type and qualifier string.
 * Each binding is backed by a provider object, and most providers are handed the module itself.
 * The constructor values are the only per-stream inputs. The two ids go into string bindings.
 * isRestream is passed to the providers whose source differs between a live stream and a restream,
 * and it also decides whether the restream message bindings exist at all. version reaches only the
 * view model entry.
 */
package com.zendevia.player.pager.livestreamplayer.internal.live

import com.zendevia.analyticsevents.VideoInfo
import com.zendevia.common.di.GIVEAWAY_EVENTS_RESTREAM_REPOSITORY
import com.zendevia.common.di.PIN_MESSAGE_EVENTS_RESTREAM_REPOSITORY
import com.zendevia.common.feed.Streamable
import com.zendevia.common.player.PlayerVersion
import com.zendevia.di.common.createKey
import com.zendevia.di.module.DiModule
import com.zendevia.player.common.widget.link.domain.LinkEventsRepository
import com.zendevia.player.common.widget.giveaway.domain.GiveawayEventsRepository
import com.zendevia.player.common.widget.giveaway.domain.usecase.ObserveGiveawayUseCase
import com.zendevia.player.common.widget.poll.domain.PollEventsRepository
import com.zendevia.player.common.widget.poll.domain.usecase.ObservePollUseCase
import com.zendevia.player.common.widget.question.domain.QuestionEventsRepository
import com.zendevia.player.common.widget.question.domain.usecase.ObserveQuestionUseCase
import com.zendevia.player.common.widget.triviagiveaway.domain.usecase.ObserveTriviaGiveawayUseCase
import com.zendevia.player.pager.livestreamplayer.internal.details.domain.LivestreamDetailsRepository
import com.zendevia.player.pager.livestreamplayer.internal.eventtracking.LivestreamProgressTracker
import com.zendevia.player.pager.livestreamplayer.internal.log.LivestreamLogger
import com.zendevia.player.pager.livestreamplayer.internal.replay.data.actions.LivestreamReplayActionsApi
import com.zendevia.player.pager.livestreamplayer.internal.replay.domain.actions.LivestreamReplayActionsRepository
import com.zendevia.player.pager.livestreamplayer.internal.restream.RestreamEventRepository
import com.zendevia.player.pager.livestreamplayer.internal.restream.RestreamMessageLoader
import com.zendevia.player.pager.livestreamplayer.internal.restream.RestreamMessageRepository
import com.zendevia.player.pager.livestreamplayer.internal.utils.TimeHelper
import com.zendevia.player.pager.livestreamplayer.internal.widget.announcement.domain.AnnouncementRepository
import com.zendevia.player.pager.livestreamplayer.internal.widget.chat.data.messages.LivestreamHistoryMessagesApi
import com.zendevia.player.pager.livestreamplayer.internal.widget.chat.data.messages.LivestreamHistoryPrivateMessagesApi
import com.zendevia.player.pager.livestreamplayer.internal.widget.chat.domain.ChatMessagesRepository
import com.zendevia.player.pager.livestreamplayer.internal.widget.chat.domain.PinMessageRepository
import com.zendevia.player.pager.livestreamplayer.internal.widget.product.domain.HighlightProductEventsRepository
import com.zendevia.player.pager.livestreamplayer.internal.widget.product.domain.SoldOutProductEventsRepository
import com.zendevia.player.pager.livestreamplayer.internal.widget.product.domain.UpdateProductEventsRepository
import com.zendevia.player.pager.livestreamplayer.internal.widget.username.domain.UsernameRepository
import com.zendevia.player.common.widget.triviagiveaway.domain.TriviaGiveawayEventsRepository

/**
 * The live screen's own bindings for one livestream (the pieces are the providers beside this file): its
 * ids, the element and its video info, the repositories the widgets read (live from the channel, or from
 * the REST history when the stream is a restream) and the restream timelines. The channel's data sources
 * come from channelConnectorScopedModule, the widgets' view models from their feature modules.
 */
internal class LivestreamLiveModule(
    private val streamableId: String,
    private val videoId: String,
    private val isRestream: Boolean,
    private val version: PlayerVersion = PlayerVersion.V1,
) : (DiModule) -> Unit {

    override fun invoke(module: DiModule) {
        // These three String bindings share one type, so only their qualifiers ("playId",
        // "feedElementId", "feedElementVideoId") tell them apart, and a caller has to pass the
        // exact qualifier to get the value it wants.
        module.singleProvide(String::class.java, "playId", RandomUuidProvider)
        module.singleProvide(String::class.java, "feedElementId", StreamableIdProvider(streamableId))
        module.singleProvide(String::class.java, "feedElementVideoId", VideoIdProvider(videoId))
        module.singleProvide(Streamable::class.java, "", StreamableProvider(module, streamableId))
        module.singleProvide(VideoInfo::class.java, "", VideoInfoFactory(module))
        // javaObjectType is the boxed java.lang.Boolean class, not the primitive boolean one, so a
        // lookup keyed with Boolean::class.java names a different class and does not match this
        // binding or the next one.
        module.singleProvide(Boolean::class.javaObjectType, "LIVESTREAM_IS_REPLAY_QUALIFIER", AlwaysFalseProvider)
        module.factoryProvide(Boolean::class.javaObjectType, "isInCompactValsaRaQualifier", CompactValsaRaStateProvider(module))
        module.singleProvide(LivestreamLogger::class.java, "", LivestreamLoggerFactory)
        module.factoryProvide(TimeHelper::class.java, "", TimeHelperFactory)
        module.factoryProvide(LivestreamProgressTracker::class.java, "", LivestreamProgressTrackerFactory(module))

        // Each widget's repository is registered here, and where a widget has an observe use case,
        // that use case follows right after its repository. Only some providers receive
        // isRestream: pin message, restream trivia giveaway, question, restream giveaway,
        // highlighted product and, below, link. The live-or-restream choice for those is made
        // inside the provider.
        module.singleProvide(LivestreamDetailsRepository::class.java, "", LivestreamDetailsRepositoryFactory(module))
        module.singleProvide(UsernameRepository::class.java, "", UsernameRepositoryProvider(module))
        module.singleProvide(AnnouncementRepository::class.java, "", AnnouncementRepositoryProvider(module))
        module.factoryProvide(LivestreamHistoryMessagesApi::class.java, "", LivestreamHistoryMessagesApiProvider(module))
        module.factoryProvide(LivestreamHistoryPrivateMessagesApi::class.java, "", LivestreamHistoryPrivateMessagesApiProvider(module))
        module.singleProvide(ChatMessagesRepository::class.java, "", ChatMessagesRepositoryProvider(module))
        // In this module pinned messages are bound only under
        // PIN_MESSAGE_EVENTS_RESTREAM_REPOSITORY, with no empty-qualifier binding, so that
        // qualifier is needed even on a live stream.
        module.singleProvide(PinMessageRepository::class.java, PIN_MESSAGE_EVENTS_RESTREAM_REPOSITORY, PinMessageRepositoryProvider(isRestream, module))
        // TriviaGiveawayEventsRepository is bound twice: once under the empty qualifier without
        // the flag, and once under the restream qualifier with it. The qualifier a consumer passes
        // picks which instance it gets.
        module.singleProvide(TriviaGiveawayEventsRepository::class.java, "", TriviaGiveawayLiveEventsFactory(module))
        module.singleProvide(TriviaGiveawayEventsRepository::class.java, "TRIVIAL_GIVEAWAY_EVENTS_RESTREAM_REPOSITORY", TriviaGiveawayRestreamEventsFactory(isRestream, module))
        module.factoryProvide(ObserveTriviaGiveawayUseCase::class.java, "", ObserveTriviaGiveawayUseCaseProvider(module))
        module.singleProvide(PollEventsRepository::class.java, "", PollEventsRepositoryProvider(module))
        module.factoryProvide(ObservePollUseCase::class.java, "", ObservePollUseCaseProvider(module))
        module.singleProvide(QuestionEventsRepository::class.java, "", QuestionEventsRepositoryProvider(isRestream, module))
        module.factoryProvide(ObserveQuestionUseCase::class.java, "", ObserveQuestionUseCaseProvider(module))
        module.singleProvide(GiveawayEventsRepository::class.java, "", GiveawayEventsRepositoryProvider(module))
        // This is the same two-binding pattern as trivia giveaway, but the restream qualifier
        // comes from the shared GIVEAWAY_EVENTS_RESTREAM_REPOSITORY constant.
        module.singleProvide(GiveawayEventsRepository::class.java, GIVEAWAY_EVENTS_RESTREAM_REPOSITORY, GiveawayEventsRepositoryRestreamProvider(isRestream, module))
        module.factoryProvide(ObserveGiveawayUseCase::class.java, "", ObserveGiveawayUseCaseProvider(module))
        // The highlighted-product repository is bound only under
        // "HIGHLIGHT_PRODUCT_EVENTS_REPOSITORY", while the sold-out and update repositories below
        // use the empty qualifier.
        module.singleProvide(HighlightProductEventsRepository::class.java, "HIGHLIGHT_PRODUCT_EVENTS_REPOSITORY", HighlightProductEventsRepositoryProvider(isRestream, module))
        module.singleProvide(SoldOutProductEventsRepository::class.java, "", SoldOutProductEventsRepositoryProvider(module))
        module.singleProvide(UpdateProductEventsRepository::class.java, "", UpdateProductEventsRepositoryProvider(module))

        // The screen's own view model and its progress tracking.
        module.factories[createKey("", LiveViewModel::class.java)] = LiveViewModelFactory(version, module)
        // The view model entry above bypasses factoryProvide: it is written straight into
        // module.factories under createKey("", LiveViewModel::class.java), and it is the only
        // place version is used.
        module.singleProvide(LinkEventsRepository::class.java, "", LinkEventsFactory(isRestream, module))

        // A restream replays the finished stream's history on the live timeline.
        module.factoryProvide(LivestreamReplayActionsApi::class.java, "", LivestreamReplayActionsApiFactory(module))
        // These three bindings are made for every stream, live or restream; only the block below
        // depends on isRestream.
        module.singleProvide(LivestreamReplayActionsRepository::class.java, "", LivestreamReplayActionsRepositoryProvider(module))
        module.singleProvide(RestreamEventRepository::class.java, "", RestreamEventRepositoryFactory(module))
        // When isRestream is false, the load config, message loader and message repository are
        // never registered, so this module has no binding for those types on a live stream.
        if (isRestream) {
            module.factoryProvide(RestreamMessageLoader.LoadConfig::class.java, "", RestreamLoadConfigProvider)
            module.factoryProvide(RestreamMessageLoader::class.java, "", RestreamMessageLoaderProvider(module))
            module.singleProvide(RestreamMessageRepository::class.java, "", RestreamMessageRepositoryProvider(module))
        }
    }
}
