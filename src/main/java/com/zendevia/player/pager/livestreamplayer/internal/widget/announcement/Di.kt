/*
 * Registers a factory under the AnnouncementViewModel key that supplies a
 * ViewModelProvider.Factory. The first build creates that factory and caches it. Every later build
 * returns the same instance and ignores its parameters.
 */
package com.zendevia.player.pager.livestreamplayer.internal.widget.announcement

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.TypeFactory
import com.zendevia.di.common.createKey
import com.zendevia.di.module.DiModule
import com.zendevia.player.pager.livestreamplayer.internal.widget.announcement.domain.AnnouncementRepository
import com.zendevia.player.pager.livestreamplayer.internal.widget.announcement.presentation.AnnouncementViewModel

internal val announcementFeatureScopedModule: DiModule.() -> Unit = {
    val diModule = this
    val viewModelProviderTypeKey = createKey("", AnnouncementViewModel::class.java)

    diModule.factories[viewModelProviderTypeKey] = object : TypeFactory<ViewModelProvider.Factory> {
        // The view model factory is created on the first build and reused afterwards
        private var factory: ViewModelProvider.Factory? = null

        override fun build(paramsHolder: ParametersHolder): ViewModelProvider.Factory {
            // The cached factory is returned, so every caller shares one instance.
            factory?.let { return it }

            val viewModelFactory = object : ViewModelProvider.Factory {
                // The requested modelClass is never checked, so an AnnouncementViewModel is
                // returned for any class asked for.
                @Suppress("UNCHECKED_CAST")
                override fun <T : ViewModel> create(modelClass: Class<T>): T {
                    // The repository is resolved from the module at creation time, so it only
                    // needs to be registered before a view model is created.
                    val repository: AnnouncementRepository = diModule.provide(
                        createKey("", AnnouncementRepository::class.java),
                        ParametersHolder()
                    )

                    return AnnouncementViewModel(repository) as T
                }
            }
            factory = viewModelFactory
            return viewModelFactory
        }
    }
}
