/*
 * Wires the paused widget. A scope's module binds a paused repository over the channel's status
 * source, plus a factory builder under the PausedViewModel key. The builder creates one
 * PausedViewModelFactory and returns that same instance on every later build. The factory's create
 * resolves the repository from the module and wraps it in a PausedViewModel.
 */
package com.zendevia.player.pager.livestreamplayer.internal.live.widget.paused

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.zendevia.channelconn.status.LivestreamStatusDataSource
import com.zendevia.di.common.Key
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.TypeFactory
import com.zendevia.di.common.createKey
import com.zendevia.di.module.DiModule
import com.zendevia.di.scope.DiScope
import com.zendevia.player.pager.livestreamplayer.internal.live.widget.paused.data.PausedRepositoryImpl
import com.zendevia.player.pager.livestreamplayer.internal.live.widget.paused.domain.PausedRepository
import com.zendevia.player.pager.livestreamplayer.internal.live.widget.paused.presentation.PausedViewModel

/**
 * This is a getter, so each read builds a new DiScope with its own module and bindings.
 */
internal val pausedFeatureScope: DiScope get() = DiScope().apply {
    module { pausedModule() }
}

internal fun DiModule.pausedModule() {
    singleProvide(PausedRepository::class.java, "") { pausedRepository() }

    val key: Key = createKey("", PausedViewModel::class.java)
    factories.put(key, ViewModelFactoryBuilder(this))
}

internal fun DiModule.pausedRepository(): PausedRepository {
    val source: LivestreamStatusDataSource =
        provide(createKey("", LivestreamStatusDataSource::class.java), ParametersHolder())
    return PausedRepositoryImpl(source)
}

internal class ViewModelFactoryBuilder(
    private val module: DiModule
) : TypeFactory<ViewModelProvider.Factory> {

    private var factory: ViewModelProvider.Factory? = null

    // The factory is created on first use and reused afterwards.
    override fun build(paramsHolder: ParametersHolder): ViewModelProvider.Factory {
        // Only the first call's paramsHolder is stored in the factory; later calls get the cached
        // factory and their parameters are dropped.
        val cached = factory
        if (cached != null) {
            return cached
        }
        val created = PausedViewModelFactory(paramsHolder, module)
        factory = created
        return created
    }
}

internal class PausedViewModelFactory(
    private val paramsHolder: ParametersHolder,
    private val module: DiModule,
) : ViewModelProvider.Factory {

    /**
     * The cast is unchecked, so create returns a PausedViewModel whatever modelClass is requested.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(
        modelClass: Class<T>
    ): T {
        val repository: PausedRepository =
            module.provide(createKey("", PausedRepository::class.java), ParametersHolder())
        return PausedViewModel(repository) as T
    }
}
