/*
 * Builds a dependency scope for one video player, keyed by the given video id. It registers three
 * String identifiers by name, a cached view model factory, and question and poll event
 * repositories. The factory and repositories read those identifiers back from the module by the
 * same names. View model dependencies are looked up when a view model is created, not when the
 * factory is built. A shopping module is added to the same scope after this one.
 */
package com.zendevia.player.pager.videoplayer

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.zendevia.datatracking.EventTracker
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.TypeFactory
import com.zendevia.di.common.createKey
import com.zendevia.di.functions.scope
import com.zendevia.di.scope.DiScope
import com.zendevia.feed.fullscreen.FullscreenStateHolder
import com.zendevia.player.common.PlayerFeedElementRepository
import com.zendevia.player.common.PlayerLogger
import com.zendevia.player.common.valsara.ValsaRaCompactStateProvider
import com.zendevia.player.common.valsara.ValsaRaObservable
import com.zendevia.player.common.widget.more.MoreOptionsViewHelper
import com.zendevia.player.common.widget.poll.data.PollEventsRepositoryVideoImpl
import com.zendevia.player.common.widget.poll.data.datastore.PollInteractedDataStore
import com.zendevia.player.common.widget.poll.data.service.PollInteractionService
import com.zendevia.player.common.widget.poll.domain.PollEventsRepository
import com.zendevia.player.common.widget.question.data.QuestionEventsRepositoryVideoImpl
import com.zendevia.player.common.widget.question.data.datastore.QuestionAnsweredDataStore
import com.zendevia.player.common.widget.question.data.service.QuestionInteractionService
import com.zendevia.player.common.widget.question.domain.QuestionEventsRepository
import com.zendevia.player.pager.videoplayer.internal.VideoPlayerViewModel
import com.zendevia.shopping.shoppingFeatureScopedModule
import java.util.UUID

/**
 * videoId is bound under two names, feedElementId and feedElementVideoId; every consumer in this
 * function reads feedElementId.
 */
internal fun videoPlayerFeatureScope(videoId: String): DiScope {
    return scope { it.run {
        module {
            // The provider returns a random UUID string, so the play identifier differs from the
            // video id. For example, videoId "v1" still yields a playId unrelated to "v1".
            singleProvide(String::class.java, "playId") {
                UUID.randomUUID().toString()
            }
            singleProvide(String::class.java, "feedElementId") {
                videoId
            }
            // This carries the same value as feedElementId under a second qualifier for lookups
            // that use this name; nothing in this function reads it.
            singleProvide(String::class.java, "feedElementVideoId") {
                videoId
            }
            // The key pairs an empty qualifier with the view model class. A lookup by
            // VideoPlayerViewModel therefore returns a ViewModelProvider.Factory, not a view
            // model.
            val key = createKey("", VideoPlayerViewModel::class.java)
            factories[key] = object : TypeFactory<ViewModelProvider.Factory> {
                // The view model factory is created once and reused for later builds
                private var factory: ViewModelProvider.Factory? = null

                // paramsHolder is ignored. The first call creates the factory and stores it in the
                // field, and later calls return that same instance.
                override fun build(paramsHolder: ParametersHolder): ViewModelProvider.Factory {
                    factory?.let { return it }
                    val created = object : ViewModelProvider.Factory {
                        // modelClass is not inspected, so every call builds a new
                        // VideoPlayerViewModel. Each argument is resolved through this@module when
                        // create runs, so values come from the module at that moment.
                        // embedInstanceId and the four Boolean qualifiers are read here but are
                        // not bound in this block.
                        override fun <T : ViewModel> create(modelClass: Class<T>): T {
                            @Suppress("UNCHECKED_CAST")
                            return VideoPlayerViewModel(
                                embedInstanceId = this@module.provide(createKey("embedInstanceId", String::class.java), ParametersHolder()),
                                playId = this@module.provide(createKey("playId", String::class.java), ParametersHolder()),
                                videoId = this@module.provide(createKey("feedElementId", String::class.java), ParametersHolder()),
                                moreOptionsViewHelper = this@module.provide(createKey("", MoreOptionsViewHelper::class.java), ParametersHolder()),
                                valsaRaCompactStateProvider = this@module.provide(createKey("", ValsaRaCompactStateProvider::class.java), ParametersHolder()),
                                valsaRaObservable = this@module.provide(createKey("", ValsaRaObservable::class.java), ParametersHolder()),
                                playerFeedElementRepository = this@module.provide(createKey("", PlayerFeedElementRepository::class.java), ParametersHolder()),
                                eventTracker = this@module.provide(createKey("", EventTracker::class.java), ParametersHolder()),
                                enableAutoPlayInValsaRa = this@module.provide(createKey("STORY_BLOCK_ENABLE_AUTO_PLAY_QUALIFIER", Boolean::class.javaObjectType), ParametersHolder()),
                                enableAutoPauseInValsaRa = this@module.provide(createKey("STORY_BLOCK_ENABLE_AUTO_PAUSE_QUALIFIER", Boolean::class.javaObjectType), ParametersHolder()),
                                isPlayPauseButtonVisible = this@module.provide(createKey("PLAY_PAUSE_BUTTON_IN_VIDEO_VISIBILITY_QUALIFIER", Boolean::class.javaObjectType), ParametersHolder()),
                                manuallyHandleLifecycle = this@module.provide(createKey("MANUALLY_HANDLE_VALSARA_APPEARANCE_QUALIFIER", Boolean::class.javaObjectType), ParametersHolder()),
                                fullscreenStateHolder = this@module.provide(createKey("", FullscreenStateHolder::class.java), ParametersHolder())
                            ) as T
                        }
                    }
                    // Assigning before returning is what makes the early return in build hand back
                    // this instance on later calls.
                    factory = created
                    return created
                }
            }
            // The question repository receives the feedElementId value, so its events are tied to
            // the video this scope was built for. The result is cast to the interface so it is
            // registered under QuestionEventsRepository.
            singleProvide(QuestionEventsRepository::class.java, "") {
                QuestionEventsRepositoryVideoImpl(
                    videoId = provide(createKey("feedElementId", String::class.java), ParametersHolder()),
                    playerFeedElementRepository = provide(createKey("", PlayerFeedElementRepository::class.java), ParametersHolder()),
                    interactionService = provide(createKey("", QuestionInteractionService::class.java), ParametersHolder()),
                    dataStore = provide(createKey("", QuestionAnsweredDataStore::class.java), ParametersHolder())
                ) as QuestionEventsRepository
            }

            // This mirrors the question binding: the same video id and feed element repository,
            // plus a poll service, a data store and a PlayerLogger.
            singleProvide(PollEventsRepository::class.java, "") {
                PollEventsRepositoryVideoImpl(
                    videoId = provide(createKey("feedElementId", String::class.java), ParametersHolder()),
                    playerFeedElementRepository = provide(createKey("", PlayerFeedElementRepository::class.java), ParametersHolder()),
                    service = provide(createKey("", PollInteractionService::class.java), ParametersHolder()),
                    dataStore = provide(createKey("", PollInteractedDataStore::class.java), ParametersHolder()),
                    logger = provide(createKey("", PlayerLogger::class.java), ParametersHolder())
                ) as PollEventsRepository
            }
        }
        // shoppingFeatureScopedModule is registered after the module above, in the same scope.
        module(shoppingFeatureScopedModule())
    } }
}
