/*
 * Builds the dependency module for the livestream heart widget. It registers a HeartRepository
 * built on the livestream heart data source, a ViewModelProvider.Factory under the HeartViewModel
 * key, and a SendHeartUseCase that pairs the video info with the host app's analytics reporter.
 * The ViewModel factory resolves its dependencies only when create runs, so they need to be
 * registered by then, not when this module is built. The version argument is captured and passed
 * into every HeartViewModel the factory creates.
 */
package com.zendevia.player.pager.livestreamplayer.internal.widget.heart

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.zendevia.analyticsevents.HostAppAnalyticsReporter
import com.zendevia.analyticsevents.VideoInfo
import com.zendevia.channelconn.heart.LivestreamHeartDataSource
import com.zendevia.common.player.PlayerVersion
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.TypeFactory
import com.zendevia.di.common.createKey
import com.zendevia.di.functions.module
import com.zendevia.di.module.DiModule
import com.zendevia.player.pager.livestreamplayer.internal.LivestreamImpl
import com.zendevia.player.pager.livestreamplayer.internal.widget.heart.data.HeartRepositoryImpl
import com.zendevia.player.pager.livestreamplayer.internal.widget.heart.domain.HeartRepository
import com.zendevia.player.pager.livestreamplayer.internal.widget.heart.domain.usecase.SendHeartUseCase
import com.zendevia.player.pager.livestreamplayer.internal.widget.heart.presentation.HeartViewModel

internal fun heartFeatureScopedModule(
    version: PlayerVersion = PlayerVersion.V1,
): DiModule = module {

    // The repository takes only the heart data source; it reads nothing else from the container.
    singleProvide(HeartRepository::class.java, "") {
        HeartRepositoryImpl(
            provide(createKey("", LivestreamHeartDataSource::class.java), ParametersHolder()),
        )
    }

    // The ViewModel factory is created on the first build and reused afterwards
    factories[createKey("", HeartViewModel::class.java)] = object : TypeFactory<ViewModelProvider.Factory> {
        // Stays null until the first build call, then holds the factory that every later call
        // returns.
        private var factory: ViewModelProvider.Factory? = null

        override fun build(paramsHolder: ParametersHolder): ViewModelProvider.Factory {
            // paramsHolder is never read, so calls with different parameters still get the cached
            // factory.
            factory?.let { return it }
            return object : ViewModelProvider.Factory {
                /**
                 * modelClass is not checked; create always builds a HeartViewModel and casts it to
                 * T.
                 */
                @Suppress("UNCHECKED_CAST")
                override fun <T : ViewModel> create(modelClass: Class<T>): T {
                    // These lookups run on each create call, so each new ViewModel gets whatever
                    // the container provides at that moment.
                    val videoInfo: VideoInfo =
                        provide(createKey("", VideoInfo::class.java), ParametersHolder())
                    val heartRepository: HeartRepository =
                        provide(createKey("", HeartRepository::class.java), ParametersHolder())
                    val livestreamImpl: LivestreamImpl =
                        provide(createKey("", LivestreamImpl::class.java), ParametersHolder())
                    val sendHeartUseCase: SendHeartUseCase =
                        provide(createKey("", SendHeartUseCase::class.java), ParametersHolder())
                    return HeartViewModel(
                        version,
                        videoInfo,
                        heartRepository,
                        sendHeartUseCase,
                        livestreamImpl,
                    ) as T
                }
            }.also { factory = it }
        }
    }

    // This registration comes after the ViewModel factory, which is fine because the use case is
    // looked up inside create, at call time.
    factoryProvide(SendHeartUseCase::class.java, "") {
        SendHeartUseCase(
            provide(createKey("", VideoInfo::class.java), ParametersHolder()),
            provide(createKey("", HostAppAnalyticsReporter::class.java), ParametersHolder()),
        )
    }
}
