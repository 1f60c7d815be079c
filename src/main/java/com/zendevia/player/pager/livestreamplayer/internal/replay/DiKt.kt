/*
 * Builds the dependency scope for replaying a finished livestream, with one module of replay
 * bindings followed by the shared username, announcement, chat and shopping modules. The two ids
 * passed in are stored under the "feedElementId" and "feedElementVideoId" keys, and most
 * repositories below read "feedElementId". The replay actions and messages repositories sit at the
 * centre: the use cases and the widget repositories for chat, questions, links, polls, giveaways
 * and products read from them. ReplayViewModel is produced by a hand-written factory entry, and
 * that factory resolves its dependencies from this scope only when a view model is created.
 */
package com.zendevia.player.pager.livestreamplayer.internal.replay

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.zendevia.analyticsevents.VideoInfo
import com.zendevia.analyticsevents.toVideoInfo
import com.zendevia.common.feed.Streamable
import com.zendevia.common.player.PlayerVersion
import com.zendevia.datatracking.FeedResourceInfoProvider
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.TypeFactory
import com.zendevia.di.common.createKey
import com.zendevia.di.functions.scope
import com.zendevia.di.scope.DiScope
import com.zendevia.player.common.PlayerFeedElementRepository
import com.zendevia.player.common.widget.giveaway.domain.GiveawayEventsRepository
import com.zendevia.player.common.widget.link.domain.LinkEventsRepository
import com.zendevia.player.common.widget.link.domain.usecase.ObserveLinkUseCase
import com.zendevia.player.common.widget.poll.domain.PollEventsRepository
import com.zendevia.player.common.widget.question.domain.QuestionEventsRepository
import com.zendevia.player.common.widget.question.domain.usecase.ObserveQuestionUseCase
import com.zendevia.player.common.widget.triviagiveaway.domain.TriviaGiveawayEventsRepository
import com.zendevia.player.pager.livestreamplayer.internal.details.data.LivestreamDetailsRepositoryImpl
import com.zendevia.player.pager.livestreamplayer.internal.details.domain.LivestreamDetailsRepository
import com.zendevia.player.pager.livestreamplayer.internal.eventtracking.LivestreamEventPayloadBuilder
import com.zendevia.player.pager.livestreamplayer.internal.log.LivestreamLogger
import com.zendevia.player.pager.livestreamplayer.internal.replay.data.actions.LivestreamReplayActionsApi
import com.zendevia.player.pager.livestreamplayer.internal.replay.data.actions.LivestreamReplayActionsRepositoryImpl
import com.zendevia.player.pager.livestreamplayer.internal.replay.data.messages.LivestreamReplayMessagesApi
import com.zendevia.player.pager.livestreamplayer.internal.replay.data.messages.LivestreamReplayMessagesRepositoryImpl
import com.zendevia.player.pager.livestreamplayer.internal.replay.data.messages.LivestreamReplayPrivateMessagesApi
import com.zendevia.player.pager.livestreamplayer.internal.replay.domain.actions.LivestreamReplayActionsRepository
import com.zendevia.player.pager.livestreamplayer.internal.replay.domain.messages.LivestreamReplayMessagesRepository
import com.zendevia.player.pager.livestreamplayer.internal.replay.domain.usecase.LoadReplayCachesUseCase
import com.zendevia.player.pager.livestreamplayer.internal.replay.domain.usecase.ProceedReplayEventsPositionUseCase
import com.zendevia.player.pager.livestreamplayer.internal.replay.domain.usecase.ResetReplayEventsToPositionUseCase
import com.zendevia.player.pager.livestreamplayer.internal.replay.widget.announcement.data.AnnouncementRepositoryReplayImpl
import com.zendevia.player.pager.livestreamplayer.internal.replay.widget.username.data.UsernameRepositoryImpl
import com.zendevia.player.pager.livestreamplayer.internal.utils.TimeHelper
import com.zendevia.player.pager.livestreamplayer.internal.widget.announcement.announcementFeatureScopedModule
import com.zendevia.player.pager.livestreamplayer.internal.widget.announcement.domain.AnnouncementRepository
import com.zendevia.player.pager.livestreamplayer.internal.widget.chat.data.ChatMessagesRepositoryReplayImpl
import com.zendevia.player.pager.livestreamplayer.internal.widget.chat.domain.ChatMessagesRepository
import com.zendevia.player.pager.livestreamplayer.internal.widget.chat.livestreamChatFeatureScopedModule
import com.zendevia.player.pager.livestreamplayer.internal.widget.giveaway.data.GiveawayEventsRepositoryReplayImpl
import com.zendevia.player.pager.livestreamplayer.internal.widget.link.data.LinkEventsRepositoryReplayImpl
import com.zendevia.player.pager.livestreamplayer.internal.widget.poll.data.PollEventsRepositoryReplayImpl
import com.zendevia.player.pager.livestreamplayer.internal.widget.product.data.HighlightProductEventsRepositoryReplayImpl
import com.zendevia.player.pager.livestreamplayer.internal.widget.product.data.SoldOutProductEventsRepositoryReplayImpl
import com.zendevia.player.pager.livestreamplayer.internal.widget.product.domain.HighlightProductEventsRepository
import com.zendevia.player.pager.livestreamplayer.internal.widget.product.domain.SoldOutProductEventsRepository
import com.zendevia.player.pager.livestreamplayer.internal.widget.question.data.QuestionEventsRepositoryReplayImpl
import com.zendevia.player.pager.livestreamplayer.internal.widget.triviagiveaway.data.TriviaGiveawayEventsRepositoryReplayImpl
import com.zendevia.player.pager.livestreamplayer.internal.widget.username.domain.UsernameRepository
import com.zendevia.player.pager.livestreamplayer.internal.widget.username.usernameFeatureScopedModule
import com.zendevia.shopping.shoppingFeatureScopedModule
import java.util.UUID

/**
 * Qualifier for the Boolean bound to true in this scope; it is public so code outside this package
 * can ask whether the player is a replay.
 */
const val LIVESTREAM_IS_REPLAY_QUALIFIER = "LIVESTREAM_IS_REPLAY_QUALIFIER"

/**
 * streamableId and videoId become scope values, while version is passed only to
 * shoppingFeatureScopedModule and defaults to PlayerVersion.V1.
 */
internal fun livestreamReplayScope(
    videoId: String,
    streamableId: String,
    version: PlayerVersion = PlayerVersion.V1,
): DiScope = scope { it.run {
    module {
        // A random UUID string, keyed "playId", tags this playback and is passed to
        // ReplayViewModel as playId.
        singleProvide(String::class.java, "playId") { UUID.randomUUID().toString() }
        singleProvide(String::class.java, "feedElementId") { streamableId }
        singleProvide(String::class.java, "feedElementVideoId") { videoId }
        // Resolves the feed element through PlayerFeedElementRepository and requires it to be a
        // Streamable.
        singleProvide(Streamable::class.java, "") {
            get<PlayerFeedElementRepository>().let {
                val repo = it
                val streamableId = streamableId
                val feedElement = repo.getFeedElementById(streamableId)
                (feedElement as? Streamable)
                    ?: run {
                        throw IllegalArgumentException("Streamable FeedElement with id $streamableId not found")
                    }
            }
        }
        // Joins the Streamable above with the "embedInstanceId" value and the feed type, channel
        // id and playlist id from FeedResourceInfoProvider, so a failed Streamable lookup also
        // fails here.
        singleProvide(VideoInfo::class.java, "") {
            val streamable: Streamable = get()
            val embedId: String = get("embedInstanceId")
            val feedResourceInfoProvider: FeedResourceInfoProvider = get()

            streamable.toVideoInfo(
                embedInstanceId = embedId,
                feedType = feedResourceInfoProvider.feedType,
                channelId = feedResourceInfoProvider.channelId,
                playlistId = feedResourceInfoProvider.playlistId,
            )
        }
        // javaObjectType registers the boxed java.lang.Boolean class, not the primitive boolean
        // class that Boolean::class.java would give, so lookups by the boxed type find this value.
        singleProvide(Boolean::class.javaObjectType, LIVESTREAM_IS_REPLAY_QUALIFIER) { true }
        // One logger tagged "Replay" serves as the default LivestreamLogger; the widget
        // repositories below build their own loggers with a second tag.
        singleProvide { LivestreamLogger("Replay") }
        factoryProvide { TimeHelper() }
        // Usernames use a replay implementation that takes no dependencies from the scope.
        singleProvide<UsernameRepository> { UsernameRepositoryImpl() }
        singleProvide<AnnouncementRepository> { AnnouncementRepositoryReplayImpl(streamable = get()) }

        singleProvide {
            LivestreamReplayActionsApi(
                httpClient = get(),
            )
        }
        // The actions repository is scoped to the livestream through "feedElementId". The use
        // cases, chat, question, link, highlight product, poll, giveaway and trivia giveaway
        // bindings all receive this same type.
        singleProvide<LivestreamReplayActionsRepository> {
            LivestreamReplayActionsRepositoryImpl(
                livestreamId = get("feedElementId"),
                api = get(),
            )
        }
        singleProvide {
            LivestreamReplayMessagesApi(get())
        }
        singleProvide {
            LivestreamReplayPrivateMessagesApi(get())
        }
        // Identifies the viewer by "DEVICE_ID_QUALIFIER". It reads general and private messages
        // from the two API bindings above and uses the LivestreamDetailsRepository bound at the
        // end of this module.
        singleProvide<LivestreamReplayMessagesRepository> {
            LivestreamReplayMessagesRepositoryImpl(
                guestId = get("DEVICE_ID_QUALIFIER"),
                livestreamId = get("feedElementId"),
                apiGeneralMessage = get(),
                apiPrivateMessage = get(),
                detailRepository = get(),
            )
        }
        // Moving the replay forward needs both actions and messages. Resetting to a position, in
        // the next binding, uses only the actions repository.
        factoryProvide {
            ProceedReplayEventsPositionUseCase(
                livestreamReplayActionsRepository = get(),
                livestreamReplayMessagesRepository = get(),
            )
        }
        factoryProvide {
            ResetReplayEventsToPositionUseCase(
                livestreamReplayActionsRepository = get(),
            )
        }
        factoryProvide {
            LoadReplayCachesUseCase(
                livestreamReplayActionsRepository = get(),
                livestreamReplayMessagesRepository = get(),
            )
        }
        // Replay chat is built from the stored messages, the replayed actions and the livestream
        // details, not from a live connection.
        singleProvide<ChatMessagesRepository> {
            ChatMessagesRepositoryReplayImpl(
                messagesRepository = get(),
                actionsRepository = get(),
                detailsRepository = get(),
            )
        }
        // Besides the replay repositories, questions also take an interaction service and a data
        // store resolved by type.
        singleProvide<QuestionEventsRepository> {
            QuestionEventsRepositoryReplayImpl(
                    streamableId = get("feedElementId"),
                    livestreamDetailsRepository = get(),
                    actionsRepository = get(),
                    interactionService = get(),
                    dataStore = get(),
                    logger = LivestreamLogger("Replay", "Question")
            )
        }
        singleProvide<LinkEventsRepository> {
            LinkEventsRepositoryReplayImpl(
                feedElementId = get("feedElementId"),
                repository = get(),
                actionsRepository = get(),
                logger = LivestreamLogger("Replay", "Link")
            )
        }
        // Sold-out events come from the repository resolved by type, without the actions
        // repository that the link binding receives.
        singleProvide<SoldOutProductEventsRepository> {
            SoldOutProductEventsRepositoryReplayImpl(
                feedElementId = get("feedElementId"),
                repository = get(),
                logger = LivestreamLogger("Replay", "HighlightProduct")
            )
        }
        // Observing questions and links goes through the question and link repositories bound
        // above.
        singleProvide {
            ObserveQuestionUseCase(questionEventsRepository = get())
        }
        singleProvide {
            ObserveLinkUseCase(linkEventsRepository = get())
        }
        // The view model factory is built on first request and reused afterwards
        factories[createKey("", ReplayViewModel::class.java)] = object : TypeFactory<ViewModelProvider.Factory> {
            // Holds the factory once it is built; it stays null until the first call to build.
            private var factory: ViewModelProvider.Factory? = null

            // paramsHolder is not read; every value the view model needs comes from this scope.
            override fun build(paramsHolder: ParametersHolder): ViewModelProvider.Factory {
                factory?.let { return it }
                // create ignores modelClass and always returns a ReplayViewModel cast to T, so
                // this factory must only be asked for ReplayViewModel, or the caller gets a
                // ClassCastException when it uses the result.
                val newFactory = object : ViewModelProvider.Factory {
                    @Suppress("UNCHECKED_CAST")
                    override fun <T : ViewModel> create(modelClass: Class<T>): T =
                        ReplayViewModel(
                            embedInstanceId = get("embedInstanceId"),
                            playId = get("playId"),
                            streamable = get(),
                            loadReplayCachesUseCase = get(),
                            proceedReplayEventsPositionUseCase = get(),
                            resetReplayEventsToPositionUseCase = get(),
                            highlightProductEventsRepository = get("HIGHLIGHT_PRODUCT_EVENTS_REPOSITORY"),
                            logger = get(),
                            eventTracker = get(),
                            livestreamEventPayloadBuilder = LivestreamEventPayloadBuilder,
                            timeHelper = get(),
                            valsaRaCompactStateProvider = get(),
                            valsaRaObservable = get(),
                            detailsRepository = get(),
                            pipObservable = get(),
                            enableAutoPlayInValsaRa = get("STORY_BLOCK_ENABLE_AUTO_PLAY_QUALIFIER"),
                            handleAppearanceManually = get("MANUALLY_HANDLE_VALSARA_APPEARANCE_QUALIFIER"),
                            playerSharedViewModel = get(),
                            fullscreenStateHolder = get()
                        ) as T
                }
                // Caching happens only after a successful build, so later calls return this same
                // factory and each create call resolves its dependencies again.
                factory = newFactory
                return newFactory
            }
        }
        // Bound under a qualifier instead of by type alone, and ReplayViewModel asks for it under
        // that same key. Because that lookup runs inside create, it is not affected by this
        // binding coming after the factory entry.
        singleProvide<HighlightProductEventsRepository>(
            "HIGHLIGHT_PRODUCT_EVENTS_REPOSITORY"
        ) {
            HighlightProductEventsRepositoryReplayImpl(
                replayActionsRepository = get(),
            )
        }
        // Polls also take a data store of poll interactions, so votes already cast can be taken
        // into account during the replay.
        singleProvide<PollEventsRepository> {
            PollEventsRepositoryReplayImpl(
                streamableId = get("feedElementId"),
                livestreamDetailsRepository = get(),
                pollInteractedDataStore = get(),
                replayActionsRepository = get(),
                logger = LivestreamLogger("Replay", "Poll")
            )
        }
        singleProvide<GiveawayEventsRepository> {
            GiveawayEventsRepositoryReplayImpl(
                streamableId = get("feedElementId"),
                livestreamDetailsRepository = get(),
                replayActionsRepository = get(),
                logger = LivestreamLogger("Replay", "Giveaway")
            )
        }
        singleProvide<TriviaGiveawayEventsRepository> {
            TriviaGiveawayEventsRepositoryReplayImpl(
                streamableId = get("feedElementId"),
                livestreamDetailsRepository = get(),
                replayActionsRepository = get(),
                logger = LivestreamLogger("Replay", "TriviaGiveaway")
            )
        }
        // The details repository is shared by the messages, chat, question, poll, giveaway and
        // trivia bindings and by ReplayViewModel. It loads details for "feedElementId" on the
        // scope registered as "COROUTINE_SCOPE_IO_QUALIFIER".
        singleProvide<LivestreamDetailsRepository> {
            LivestreamDetailsRepositoryImpl(
                api = get(),
                mapper = get(),
                streamableId = get("feedElementId"),
                coroutineScope = get("COROUTINE_SCOPE_IO_QUALIFIER")
            )
        }
    }
    // The shared feature modules are added to the same scope, so they resolve against the replay
    // bindings above, such as the replay UsernameRepository and AnnouncementRepository.
    module(usernameFeatureScopedModule)
    module(announcementFeatureScopedModule)
    module(livestreamChatFeatureScopedModule())
    // Shopping is the only module that depends on the player version given to this function.
    module(shoppingFeatureScopedModule(version))
} }
