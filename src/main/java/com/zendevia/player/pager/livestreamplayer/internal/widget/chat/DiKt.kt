/*
 * Builds a dependency-injection module that registers one ViewModelProvider.Factory producer per
 * livestream chat view model: chat messages, chat input, emojis and pinned message. Each entry is
 * keyed by the view model class with an empty qualifier. The `version` argument decides which
 * emoji view model gets registered and is also passed into the chat input view model. Dependencies
 * are not resolved when the module or a factory is built. They are fetched through
 * provide/provideOrNull inside each create call, so they only need to be reachable when a
 * ViewModelProvider actually asks for an instance.
 */
package com.zendevia.player.pager.livestreamplayer.internal.widget.chat

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.zendevia.analyticsevents.HostAppAnalyticsReporter
import com.zendevia.analyticsevents.VideoInfo
import com.zendevia.common.feed.Streamable
import com.zendevia.common.locale.LocaleProvider
import com.zendevia.common.player.PlayerVersion
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.TypeFactory
import com.zendevia.di.common.createKey
import com.zendevia.di.functions.module
import com.zendevia.di.module.DiModule
import com.zendevia.player.pager.livestreamplayer.internal.LivestreamImpl
import com.zendevia.player.pager.livestreamplayer.internal.details.domain.LivestreamDetailsRepository
import com.zendevia.player.pager.livestreamplayer.internal.log.LivestreamLogger
import com.zendevia.player.pager.livestreamplayer.internal.restream.RestreamMessageRepository
import com.zendevia.player.pager.livestreamplayer.internal.utils.TimeHelper
import com.zendevia.player.pager.livestreamplayer.internal.widget.chat.domain.ChatMessagesRepository
import com.zendevia.player.pager.livestreamplayer.internal.widget.chat.domain.PinMessageRepository
import com.zendevia.player.pager.livestreamplayer.internal.widget.chat.presentation.emoji.EmojisViewModel
import com.zendevia.player.pager.livestreamplayer.internal.widget.chat.presentation.emoji.EmojisViewModelV2
import com.zendevia.player.pager.livestreamplayer.internal.widget.chat.presentation.input.ChatInputViewModel
import com.zendevia.player.pager.livestreamplayer.internal.widget.chat.presentation.messages.ChatMessagesViewModel
import com.zendevia.player.pager.livestreamplayer.internal.widget.chat.presentation.pinmessage.PinMessageViewModel
import com.zendevia.player.pager.livestreamplayer.internal.widget.username.domain.UsernameRepository

// Each registered TypeFactory creates its ViewModelProvider.Factory once and returns the same one on later builds.
internal fun livestreamChatFeatureScopedModule(version: PlayerVersion = PlayerVersion.V1): DiModule {
    return module {
        // Registers the producer for ChatMessagesViewModel. The paramsHolder passed to build is
        // ignored, and every lookup below uses a fresh, empty ParametersHolder instead.
        factories[createKey("", ChatMessagesViewModel::class.java)] = object : TypeFactory<ViewModelProvider.Factory> {
            // Null until the first build. Afterwards it holds the one factory this producer hands
            // out.
            private var factory: ViewModelProvider.Factory? = null

            override fun build(paramsHolder: ParametersHolder): ViewModelProvider.Factory {
                // On the second and later builds the cached factory is returned, and no new object
                // is created.
                if (factory != null) {
                    return factory!!
                }
                val created = object : ViewModelProvider.Factory {
                    @Suppress("UNCHECKED_CAST")
                    override fun <T : ViewModel> create(modelClass: Class<T>): T {
                        // These lookups run on every create call rather than once per factory.
                        // Each new view model therefore receives whatever the container provides
                        // at that moment, not values captured earlier.
                        val streamable: Streamable = provide(createKey("", Streamable::class.java), ParametersHolder())
                        val chatMessagesRepository: ChatMessagesRepository = provide(createKey("", ChatMessagesRepository::class.java), ParametersHolder())
                        val livestreamDetailsRepository: LivestreamDetailsRepository = provide(createKey("", LivestreamDetailsRepository::class.java), ParametersHolder())
                        val localeProvider: LocaleProvider = provide(createKey("", LocaleProvider::class.java), ParametersHolder())
                        // The restream repository is optional here. provideOrNull yields null when
                        // nothing is registered for the key, and that null is passed straight to
                        // the view model.
                        val restreamMessageRepository: RestreamMessageRepository? = provideOrNull(createKey("", RestreamMessageRepository::class.java), ParametersHolder())
                        // Uses the LIVESTREAM_IS_REPLAY_QUALIFIER qualifier with
                        // Boolean::class.javaObjectType, which is java.lang.Boolean.
                        // Boolean::class.java would give the primitive boolean class, which is a
                        // different key, so the lookup would not match a boxed value registered
                        // under the object type.
                        val isReplay: Boolean = provide(createKey("LIVESTREAM_IS_REPLAY_QUALIFIER", Boolean::class.javaObjectType), ParametersHolder())
                        val timeHelper: TimeHelper = provide(createKey("", TimeHelper::class.java), ParametersHolder())
                        // modelClass is never consulted. This factory always builds a
                        // ChatMessagesViewModel and casts it to T. The arguments are positional,
                        // so their order must follow the constructor's parameter order.
                        return ChatMessagesViewModel(
                            streamable,
                            chatMessagesRepository,
                            livestreamDetailsRepository,
                            localeProvider,
                            restreamMessageRepository,
                            isReplay,
                            timeHelper
                        ) as T
                    }
                }
                // Storing the factory before returning it is what makes the null check above
                // short-circuit on later builds.
                factory = created
                return created
            }
        }

        // Registers the producer for ChatInputViewModel. It captures the `version` given to the
        // enclosing module function, so V1 and V2 modules produce input view models configured
        // differently.
        factories[createKey("", ChatInputViewModel::class.java)] = object : TypeFactory<ViewModelProvider.Factory> {
            private var factory: ViewModelProvider.Factory? = null

            override fun build(paramsHolder: ParametersHolder): ViewModelProvider.Factory {
                if (factory != null) {
                    return factory!!
                }
                val created = object : ViewModelProvider.Factory {
                    @Suppress("UNCHECKED_CAST")
                    override fun <T : ViewModel> create(modelClass: Class<T>): T {
                        // Six dependencies are resolved here. All of them use provide, so there is
                        // no null fallback as there is for the optional repositories elsewhere in
                        // this module.
                        val info: VideoInfo = provide(createKey("", VideoInfo::class.java), ParametersHolder())
                        val usernameRepository: UsernameRepository = provide(createKey("", UsernameRepository::class.java), ParametersHolder())
                        val chatMessagesRepository: ChatMessagesRepository = provide(createKey("", ChatMessagesRepository::class.java), ParametersHolder())
                        val livestreamLogger: LivestreamLogger = provide(createKey("", LivestreamLogger::class.java), ParametersHolder())
                        val hostAppAnalyticsReporter: HostAppAnalyticsReporter = provide(createKey("", HostAppAnalyticsReporter::class.java), ParametersHolder())
                        // The key is the concrete LivestreamImpl class, so the container must have
                        // registered that implementation type itself under this key.
                        val livestream: LivestreamImpl = provide(createKey("", LivestreamImpl::class.java), ParametersHolder())
                        // `version` comes first, ahead of the injected dependencies. It is the
                        // module argument, not something looked up from the container.
                        return ChatInputViewModel(
                            version,
                            info,
                            usernameRepository,
                            chatMessagesRepository,
                            livestreamLogger,
                            hostAppAnalyticsReporter,
                            livestream
                        ) as T
                    }
                }
                factory = created
                return created
            }
        }

        // Only one emoji view model class is registered per module. For example, version = V2
        // registers EmojisViewModelV2 only. V1, the default, or any other value registers
        // EmojisViewModel only. A request for the other class's key finds no entry from this
        // module.
        if (version == PlayerVersion.V2) {
            // Same caching producer pattern as above, keyed by EmojisViewModelV2.
            factories[createKey("", EmojisViewModelV2::class.java)] = object : TypeFactory<ViewModelProvider.Factory> {
                private var factory: ViewModelProvider.Factory? = null

                override fun build(paramsHolder: ParametersHolder): ViewModelProvider.Factory {
                    if (factory != null) {
                        return factory!!
                    }
                    val created = object : ViewModelProvider.Factory {
                        @Suppress("UNCHECKED_CAST")
                        override fun <T : ViewModel> create(modelClass: Class<T>): T {
                            val info: VideoInfo = provide(createKey("", VideoInfo::class.java), ParametersHolder())
                            val usernameRepository: UsernameRepository = provide(createKey("", UsernameRepository::class.java), ParametersHolder())
                            val chatMessagesRepository: ChatMessagesRepository = provide(createKey("", ChatMessagesRepository::class.java), ParametersHolder())
                            val livestreamLogger: LivestreamLogger = provide(createKey("", LivestreamLogger::class.java), ParametersHolder())
                            val hostAppAnalyticsReporter: HostAppAnalyticsReporter = provide(createKey("", HostAppAnalyticsReporter::class.java), ParametersHolder())
                            // The V2 emoji view model needs one more dependency than the V1 one:
                            // the LivestreamImpl instance.
                            val livestream: LivestreamImpl = provide(createKey("", LivestreamImpl::class.java), ParametersHolder())
                            // As with the other producers, the requested modelClass is ignored and
                            // an EmojisViewModelV2 is always returned.
                            return EmojisViewModelV2(
                                info,
                                usernameRepository,
                                chatMessagesRepository,
                                livestreamLogger,
                                hostAppAnalyticsReporter,
                                livestream
                            ) as T
                        }
                    }
                    // Caches the factory so later builds of this key reuse it.
                    factory = created
                    return created
                }
            }
        } else {
            // Producer for the default emoji view model. This branch is taken whenever version is
            // not V2.
            factories[createKey("", EmojisViewModel::class.java)] = object : TypeFactory<ViewModelProvider.Factory> {
                private var factory: ViewModelProvider.Factory? = null

                override fun build(paramsHolder: ParametersHolder): ViewModelProvider.Factory {
                    if (factory != null) {
                        return factory!!
                    }
                    val created = object : ViewModelProvider.Factory {
                        @Suppress("UNCHECKED_CAST")
                        override fun <T : ViewModel> create(modelClass: Class<T>): T {
                            // Resolves the same first five dependencies as the V2 branch. It does
                            // not look up LivestreamImpl, which EmojisViewModel's constructor here
                            // does not take.
                            val info: VideoInfo = provide(createKey("", VideoInfo::class.java), ParametersHolder())
                            val usernameRepository: UsernameRepository = provide(createKey("", UsernameRepository::class.java), ParametersHolder())
                            val chatMessagesRepository: ChatMessagesRepository = provide(createKey("", ChatMessagesRepository::class.java), ParametersHolder())
                            val livestreamLogger: LivestreamLogger = provide(createKey("", LivestreamLogger::class.java), ParametersHolder())
                            val hostAppAnalyticsReporter: HostAppAnalyticsReporter = provide(createKey("", HostAppAnalyticsReporter::class.java), ParametersHolder())
                            // Five positional arguments. Their order must match EmojisViewModel's
                            // constructor.
                            return EmojisViewModel(
                                info,
                                usernameRepository,
                                chatMessagesRepository,
                                livestreamLogger,
                                hostAppAnalyticsReporter
                            ) as T
                        }
                    }
                    // Caches the factory so later builds of this key reuse it.
                    factory = created
                    return created
                }
            }
        }

        // Producer for PinMessageViewModel. It shares the same caching and lazy-lookup behavior as
        // the other producers.
        factories[createKey("", PinMessageViewModel::class.java)] = object : TypeFactory<ViewModelProvider.Factory> {
            private var factory: ViewModelProvider.Factory? = null

            override fun build(paramsHolder: ParametersHolder): ViewModelProvider.Factory {
                if (factory != null) {
                    return factory!!
                }
                val created = object : ViewModelProvider.Factory {
                    @Suppress("UNCHECKED_CAST")
                    override fun <T : ViewModel> create(modelClass: Class<T>): T {
                        // Streamable, LocaleProvider and ChatMessagesRepository are required. Each
                        // provide call resolves them at view model creation time.
                        val streamable: Streamable = provide(createKey("", Streamable::class.java), ParametersHolder())
                        val localeProvider: LocaleProvider = provide(createKey("", LocaleProvider::class.java), ParametersHolder())
                        val chatMessagesRepository: ChatMessagesRepository = provide(createKey("", ChatMessagesRepository::class.java), ParametersHolder())
                        // Looked up under the PIN_MESSAGE_EVENTS_RESTREAM_REPOSITORY qualifier,
                        // not the empty one. A PinMessageRepository registered without that
                        // qualifier will not match, and provideOrNull then passes null to the view
                        // model.
                        val pinMessageRepository: PinMessageRepository? = provideOrNull(createKey("PIN_MESSAGE_EVENTS_RESTREAM_REPOSITORY", PinMessageRepository::class.java), ParametersHolder())
                        val livestreamDetailsRepository: LivestreamDetailsRepository = provide(createKey("", LivestreamDetailsRepository::class.java), ParametersHolder())
                        // Five positional arguments, with the nullable repository fourth. The
                        // order must follow PinMessageViewModel's constructor.
                        return PinMessageViewModel(
                            streamable,
                            localeProvider,
                            chatMessagesRepository,
                            pinMessageRepository,
                            livestreamDetailsRepository
                        ) as T
                    }
                }
                // Caches the factory so later builds of this key return the same instance.
                factory = created
                return created
            }
        }
    }
}
