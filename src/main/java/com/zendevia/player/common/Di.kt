/*
 * Registers the player's shared objects and two view-model factories in a DI module. PlayerLogger,
 * SubtitleHelper and PlayerSharedViewModel are registered with singleProvide.
 * PlayerSharedViewModel's constructor arguments are each looked up by a key made of a qualifier
 * string and a class. Most use an empty qualifier; three Boolean flags and the embed instance id
 * use named ones. The two factories are put straight into the module's factories map under the
 * view model's class key. Each one hands out a ViewModelProvider.Factory that resolves its
 * dependencies only when create runs, not when build runs.
 */
package com.zendevia.player.common

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.zendevia.analyticsevents.HostAppAnalyticsReporter
import com.zendevia.common.feed.FeedResource
import com.zendevia.common.player.PlayerUiOption
import com.zendevia.datatracking.EventTracker
import com.zendevia.datatracking.FeedResourceInfoProvider
import com.zendevia.datatracking.internal.filters.EventFilterDataStore
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.TypeFactory
import com.zendevia.di.common.createKey
import com.zendevia.di.module.DiModule
import com.zendevia.error.FwErrorReporter
import com.zendevia.player.common.analytics.AnalyticsEventsMapper
import com.zendevia.player.common.analytics.VideoAnalystsReporter
import com.zendevia.player.common.analytics.VideoFinishedReporter
import com.zendevia.player.common.pip.PipObservable
import com.zendevia.player.common.valsara.ValsaRaCommander
import com.zendevia.player.common.valsara.ValsaRaCompactStateProvider
import com.zendevia.player.common.valsara.ValsaRaObservable
import com.zendevia.player.common.widget.playpause.PlayButtonViewModel
import com.zendevia.player.common.widget.playpause.PlayInteractionTrackingViewModel
import com.zendevia.player.player.state.StartEventStateContainer

/**
 * Runs with a DiModule receiver, so singleProvide, provide and factories all act on the module
 * that is being configured.
 */
internal val playerCommonFeatureScopedModule: DiModule.() -> Unit = {
    singleProvide(PlayerLogger::class.java, "") { PlayerLogger() }
    // The viewer's subtitle and live-caption choice, kept across runs.
    singleProvide { com.zendevia.player.common.widget.subtitle.SubtitleHelper(provide<android.content.Context>(), provide()) }
    singleProvide(PlayerSharedViewModel::class.java, "") {
        // A flag only resolves when its qualifier string and class both match the ones used when
        // it was registered. Boolean::class.javaObjectType gives java.lang.Boolean, while
        // Boolean::class.java gives the primitive boolean class, and these are distinct Class
        // objects.
        PlayerSharedViewModel(
            feedResource = this.provide(createKey("", FeedResource::class.java), ParametersHolder()),
            frameworkErrorManager = this.provide(createKey("", FwErrorReporter::class.java), ParametersHolder()),
            playerEventTracker = this.provide(createKey("", EventTracker::class.java), ParametersHolder()),
            playerOrchestrator = this.provide(createKey("", PlayerOrchestrator::class.java), ParametersHolder()),
            elementRepository = this.provide(
                createKey("", PlayerFeedElementRepository::class.java),
                ParametersHolder()
            ),
            isAutoPlayOnCompleteEnabled = this.provide(
                createKey("AUTO_PLAY_ON_COMPLETE_QUALIFIER", Boolean::class.javaObjectType),
                ParametersHolder()
            ),
            isValsaRaAutoPauseEnabled = this.provide(
                createKey("STORY_BLOCK_ENABLE_AUTO_PAUSE_QUALIFIER", Boolean::class.javaObjectType),
                ParametersHolder()
            ),
            isPlayPauseButtonInVideoEnabled = this.provide(
                createKey("PLAY_PAUSE_BUTTON_IN_VIDEO_VISIBILITY_QUALIFIER", Boolean::class.javaObjectType),
                ParametersHolder()
            ),
            valsaRaCompactStateProvider = this.provide(
                createKey("", ValsaRaCompactStateProvider::class.java),
                ParametersHolder()
            ),
            pipModelObserver = this.provide(createKey("", PipObservable::class.java), ParametersHolder()),
            valsaRaObservable = this.provide(createKey("", ValsaRaObservable::class.java), ParametersHolder()),
            playerUiCommander = this.provide(createKey("", ValsaRaCommander::class.java), ParametersHolder()),
            instanceID = this.provide(createKey("embedInstanceId", String::class.java), ParametersHolder()),
            feedResourceInfoProvider = this.provide(
                createKey("", FeedResourceInfoProvider::class.java),
                ParametersHolder()
            ),
            videoFinishedReporter = this.provide(createKey("", VideoFinishedReporter::class.java), ParametersHolder()),
            analyticsEventsMapper = this.provide(createKey("", AnalyticsEventsMapper::class.java), ParametersHolder()),
            videoAnalystsReporter = this.provide(createKey("", VideoAnalystsReporter::class.java), ParametersHolder()),
            eventFilterDataStore = this.provide(createKey("", EventFilterDataStore::class.java), ParametersHolder()),
            startEventStateContainer = this.provide(
                createKey("", StartEventStateContainer::class.java),
                ParametersHolder()
            ),
            hostAppAnalyticsReporter = this.provide(
                createKey("", HostAppAnalyticsReporter::class.java),
                ParametersHolder()
            )
        )
    }

    // The view model factory is created on first build and reused afterwards.
    val playButtonKey = createKey("", PlayButtonViewModel::class.java)
    factories.put(playButtonKey, object : TypeFactory<ViewModelProvider.Factory> {
        // Null until the first build call; after that it holds the factory that every later build
        // returns.
        private var factory: ViewModelProvider.Factory? = null

        // paramsHolder is not read, so every call returns the same factory whatever parameters are
        // passed.
        override fun build(paramsHolder: ParametersHolder): ViewModelProvider.Factory {
            factory?.let { return it }
            val created = object : ViewModelProvider.Factory {
                // create ignores modelClass and always builds a PlayButtonViewModel. If a caller
                // asks for any other class, the unchecked cast surfaces as a ClassCastException at
                // the caller.
                @Suppress("UNCHECKED_CAST")
                override fun <T : ViewModel> create(modelClass: Class<T>): T {
                    // PlayerUiOption is looked up on every create call. The play and pause icons
                    // therefore come from whatever the container supplies when the view model is
                    // made, not when the factory was built.
                    val playerUiOption: PlayerUiOption =
                        provide(createKey("", PlayerUiOption::class.java), ParametersHolder())
                    return PlayButtonViewModel(
                        isPlayButtonVisible = provide(
                            createKey("PLAY_PAUSE_BUTTON_IN_VIDEO_VISIBILITY_QUALIFIER", Boolean::class.javaObjectType),
                            ParametersHolder()
                        ),
                        playIcon = playerUiOption.playbackButtonOption.playIcon,
                        pauseIcon = playerUiOption.playbackButtonOption.pauseIcon,
                        analyticsEventsMapper = provide(
                            createKey("", AnalyticsEventsMapper::class.java),
                            ParametersHolder()
                        ),
                        eventTracker = provide(createKey("", EventTracker::class.java), ParametersHolder()),
                        videoAnalystsReporter = provide(
                            createKey("", VideoAnalystsReporter::class.java),
                            ParametersHolder()
                        )
                    ) as T
                }
            }
            // Storing the factory before returning lets the early return above serve all later
            // builds.
            factory = created
            return created
        }
    })

    val playInteractionTrackingKey = createKey("", PlayInteractionTrackingViewModel::class.java)
    factories.put(playInteractionTrackingKey, object : TypeFactory<ViewModelProvider.Factory> {
        private var factory: ViewModelProvider.Factory? = null

        // Follows the same caching rule as the play button factory: the parameters are ignored and
        // the first factory created is reused.
        override fun build(paramsHolder: ParametersHolder): ViewModelProvider.Factory {
            factory?.let { return it }
            val created = object : ViewModelProvider.Factory {
                @Suppress("UNCHECKED_CAST")
                override fun <T : ViewModel> create(modelClass: Class<T>): T {
                    // Needs no UI option or visibility flag, only the analytics mapper, the event
                    // tracker and the video reporter, all resolved per create call.
                    return PlayInteractionTrackingViewModel(
                        analyticsEventsMapper = provide(
                            createKey("", AnalyticsEventsMapper::class.java),
                            ParametersHolder()
                        ),
                        eventTracker = provide(createKey("", EventTracker::class.java), ParametersHolder()),
                        videoAnalystsReporter = provide(
                            createKey("", VideoAnalystsReporter::class.java),
                            ParametersHolder()
                        )
                    ) as T
                }
            }
            factory = created
            return created
        }
    })
}
