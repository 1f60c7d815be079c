/*
 * Builds a dependency scope for a livestream trailer. It binds the given video and livestream ids,
 * a freshly generated play id, a logger and a time helper under string qualifiers. The
 * TrailerViewModel key is mapped by hand to a ViewModelProvider.Factory whose create call pulls
 * each constructor argument from the same module by type and qualifier. Those lookups therefore
 * happen when a view model is requested, not when the scope is built. The shopping feature module
 * is then attached to the same scope.
 */
package com.zendevia.player.pager.livestreamplayer.internal.trailer

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.zendevia.common.player.LivestreamCountDownOption
import com.zendevia.datatracking.EventTracker
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.TypeFactory
import com.zendevia.di.common.createKey
import com.zendevia.di.functions.scope
import com.zendevia.di.scope.DiScope
import com.zendevia.feed.fullscreen.FullscreenStateHolder
import com.zendevia.player.common.PlayerFeedElementRepository
import com.zendevia.player.common.valsara.ValsaRaCompactStateProvider
import com.zendevia.player.common.valsara.ValsaRaObservable
import com.zendevia.player.pager.livestreamplayer.internal.eventtracking.LivestreamEventPayloadBuilder
import com.zendevia.player.pager.livestreamplayer.internal.log.LivestreamLogger
import com.zendevia.player.pager.livestreamplayer.internal.utils.TimeHelper
import com.zendevia.shopping.shoppingFeatureScopedModule
import java.util.UUID

/**
 * Each call returns a new scope, and the provider lambdas below capture videoId and livestreamId.
 */
fun livestreamTrailerScope(videoId: String, livestreamId: String): DiScope =
    scope {
        it.module {
            // The value comes from UUID.randomUUID, so scopes built by separate calls get their
            // own play ids; the view model reads it back through the "playId" qualifier.
            singleProvide(String::class.java, "playId") { UUID.randomUUID().toString() }
            // Registered as "feedElementId", which is the key TrailerViewModel uses for its
            // livestreamId argument.
            singleProvide(String::class.java, "feedElementId") { livestreamId }
            singleProvide(String::class.java, "feedElementVideoId") { videoId }
            singleProvide(LivestreamLogger::class.java, "") { LivestreamLogger("Trailer") }
            factoryProvide(TimeHelper::class.java, "") { TimeHelper() }
            // This key has an empty qualifier and the TrailerViewModel class, yet the entry stored
            // under it produces a ViewModelProvider.Factory rather than the view model itself.
            val key = createKey("", TrailerViewModel::class.java)
            factories[key] = object : TypeFactory<ViewModelProvider.Factory> {
                // The view model factory is created once and reused for later builds
                private var factory: ViewModelProvider.Factory? = null

                override fun build(paramsHolder: ParametersHolder): ViewModelProvider.Factory {
                    // Copying the field to a local means the null check and the return read the
                    // same value; after the first build, every call returns that instance and
                    // ignores paramsHolder.
                    val cached = factory
                    if (cached != null) {
                        return cached
                    }
                    val created = object : ViewModelProvider.Factory {
                        // The requested modelClass is not inspected: a TrailerViewModel is always
                        // built and cast to T, with the unchecked-cast warning suppressed. Each
                        // dependency is resolved with an empty ParametersHolder at the moment
                        // create runs. The payload builder object is passed directly instead of
                        // being looked up. The two flag keys are built from the boxed Boolean
                        // class.
                        override fun <T : ViewModel> create(modelClass: Class<T>): T {
                            @Suppress("UNCHECKED_CAST")
                            return TrailerViewModel(
                                embedInstanceId = this@module.provide(
                                    createKey("embedInstanceId", String::class.java),
                                    ParametersHolder()
                                ),
                                playId = this@module.provide(createKey("playId", String::class.java), ParametersHolder()),
                                livestreamId = this@module.provide(
                                    createKey("feedElementId", String::class.java),
                                    ParametersHolder()
                                ),
                                valsaRaCompactStateProvider = this@module.provide(
                                    createKey("", ValsaRaCompactStateProvider::class.java),
                                    ParametersHolder()
                                ),
                                valsaRaObservable = this@module.provide(
                                    createKey("", ValsaRaObservable::class.java),
                                    ParametersHolder()
                                ),
                                livestreamCountDownOption = this@module.provide(
                                    createKey("", LivestreamCountDownOption::class.java),
                                    ParametersHolder()
                                ),
                                timeHelper = this@module.provide(createKey("", TimeHelper::class.java), ParametersHolder()),
                                playerFeedElementRepository = this@module.provide(
                                    createKey("", PlayerFeedElementRepository::class.java),
                                    ParametersHolder()
                                ),
                                eventTracker = this@module.provide(createKey("", EventTracker::class.java), ParametersHolder()),
                                livestreamEventPayloadBuilder = LivestreamEventPayloadBuilder,
                                enableAutoPlayInValsaRa = this@module.provide(
                                    createKey("STORY_BLOCK_ENABLE_AUTO_PLAY_QUALIFIER", Boolean::class.javaObjectType),
                                    ParametersHolder()
                                ),
                                handleAppearanceManually = this@module.provide(
                                    createKey("MANUALLY_HANDLE_VALSARA_APPEARANCE_QUALIFIER", Boolean::class.javaObjectType),
                                    ParametersHolder()
                                ),
                                fullscreenStateHolder = this@module.provide(
                                    createKey("", FullscreenStateHolder::class.java),
                                    ParametersHolder()
                                )
                            ) as T
                        }
                    }
                    // The field is set before returning so that the null check above returns this
                    // factory on later builds.
                    factory = created
                    return created
                }
            }
            // Adds the shopping feature module's bindings to this scope after the trailer
            // bindings.
            it.module(shoppingFeatureScopedModule())
        }
    }
