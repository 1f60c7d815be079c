/*
 * Builds the dependency scope for the livestream player's poll feature. It registers the
 * isPermanent flag and the two poll use cases, and under the PollViewModelV2 key it registers a
 * ViewModelProvider.Factory instead of the view model. The use cases and the view model draw on a
 * PollEventsRepository, the feed element id, the logger, VideoInfo and LivestreamImpl, all
 * resolved through this scope.
 */
package com.zendevia.player.pager.livestreamplayer.internal.widget.poll

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.zendevia.analyticsevents.VideoInfo
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.TypeFactory
import com.zendevia.di.common.createKey
import com.zendevia.di.functions.scope
import com.zendevia.di.scope.DiScope
import com.zendevia.player.common.PlayerLogger
import com.zendevia.player.common.widget.poll.domain.PollEventsRepository
import com.zendevia.player.common.widget.poll.domain.usecase.ObservePollUseCase
import com.zendevia.player.common.widget.poll.domain.usecase.SendPollInteractionUseCase
import com.zendevia.player.pager.livestreamplayer.internal.LivestreamImpl
import com.zendevia.player.pager.livestreamplayer.internal.widget.poll.presentation.PollViewModelV2

/**
 * Anyone resolving the permanence flag must pass this exact qualifier together with the boxed
 * Boolean class.
 */
internal const val IS_POLL_PERMANENT_QUALIFIER = "isPollPermanent"

internal fun pollFeatureScopeV2(isPermanent: Boolean): DiScope = scope { scope ->
    scope.module {
        // javaObjectType makes the key the boxed java.lang.Boolean. Boolean::class.java would be
        // the primitive boolean, which gives a different key.
        singleProvide(Boolean::class.javaObjectType, IS_POLL_PERMANENT_QUALIFIER) {
            isPermanent
        }
        
        // Every provide call here passes a new, empty ParametersHolder, so no call-site parameters
        // reach these dependencies.
        factoryProvide(ObservePollUseCase::class.java, "") {
            ObservePollUseCase(
                pollEventsRepository = provide(createKey("", PollEventsRepository::class.java), ParametersHolder())
            )
        }

        factoryProvide(SendPollInteractionUseCase::class.java, "") {
            SendPollInteractionUseCase(
                feedElementId = provide(createKey("feedElementId", String::class.java), ParametersHolder()),
                pollEventsRepository = provide(createKey("", PollEventsRepository::class.java), ParametersHolder()),
                logger = provide(createKey("", PlayerLogger::class.java), ParametersHolder())
            )
        }
        
        // Resolving this key gives a ViewModelProvider.Factory, not a PollViewModelV2.
        factories[createKey("", PollViewModelV2::class.java)] = object : TypeFactory<ViewModelProvider.Factory> {
            // The view model factory is created once and reused on later builds
            private var factory: ViewModelProvider.Factory? = null

            override fun build(paramsHolder: ParametersHolder): ViewModelProvider.Factory {
                // On the first build nothing is cached, so a factory is created and stored. Every
                // later build returns that same instance.
                val cached = factory
                if (cached != null) {
                    return cached
                }
                // create ignores modelClass and always builds a PollViewModelV2 cast to T. Its
                // dependencies are resolved again on each call.
                val created = object : ViewModelProvider.Factory {
                    @Suppress("UNCHECKED_CAST")
                    override fun <T : ViewModel> create(modelClass: Class<T>): T =
                        PollViewModelV2(
                            videoInfo = provide(createKey("", VideoInfo::class.java), ParametersHolder()),
                            observePollUseCase = provide(createKey("", ObservePollUseCase::class.java), ParametersHolder()),
                            sendPollInteractionUseCase = provide(
                                createKey("", SendPollInteractionUseCase::class.java),
                                ParametersHolder()
                            ),
                            livestreamImpl = provide(createKey("", LivestreamImpl::class.java), ParametersHolder())
                        ) as T
                }
                factory = created
                return created
            }
        }
    }
}
