/*
 * Builds the dependency scope for the viewer count widget: a repository that wraps the livestream
 * viewer count data source, and a ViewModelProvider.Factory stored under the ViewerCountViewModel
 * key. The factory looks up the locale provider and the repository through provide each time it
 * creates a view model. Because the property has a getter, every read builds a new DiScope with
 * its own cached factory.
 */
package com.zendevia.player.pager.livestreamplayer.internal.widget.viewercount

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.zendevia.channelconn.viewercount.LivestreamViewerCountDataSource
import com.zendevia.common.locale.LocaleProvider
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.TypeFactory
import com.zendevia.di.common.createKey
import com.zendevia.di.scope.DiScope
import com.zendevia.player.pager.livestreamplayer.internal.widget.viewercount.data.ViewerCountRepositoryImpl
import com.zendevia.player.pager.livestreamplayer.internal.widget.viewercount.domain.ViewerCountRepository
import com.zendevia.player.pager.livestreamplayer.internal.widget.viewercount.presentation.ViewerCountViewModel

/**
 * Scoped dependencies for viewer count feature.
 */
internal val viewerCountFeatureScope: DiScope get() = DiScope().apply {
    module {

        // The repository wraps the data source, which is looked up with an empty ParametersHolder.
        singleProvide(ViewerCountRepository::class.java, "") {
            ViewerCountRepositoryImpl(
                livestreamViewerCountDataSource = provide(
                    createKey("", LivestreamViewerCountDataSource::class.java),
                    ParametersHolder()
                )
            )
        }

        // The view model factory is created on first request and reused afterwards.
        val key = createKey("", ViewerCountViewModel::class.java)
        // The entry under the view model key yields a ViewModelProvider.Factory, not the view
        // model itself.
        factories[key] = object : TypeFactory<ViewModelProvider.Factory> {
            // Null until build first runs, then holds that first factory.
            private var factory: ViewModelProvider.Factory? = null

            override fun build(paramsHolder: ParametersHolder): ViewModelProvider.Factory {
                val existing = factory
                // Later calls return the cached factory, and build never reads paramsHolder.
                if (existing != null) {
                    return existing
                }
                val created = object : ViewModelProvider.Factory {
                    @Suppress("UNCHECKED_CAST")
                    override fun <T : ViewModel> create(modelClass: Class<T>): T {
                        // Builds a ViewerCountViewModel whatever modelClass is, looking up both
                        // dependencies anew on each create call.
                        return ViewerCountViewModel(
                            localeProvider = provide(
                                createKey("", LocaleProvider::class.java),
                                ParametersHolder()
                            ),
                            viewerCountRepository = provide(
                                createKey("", ViewerCountRepository::class.java),
                                ParametersHolder()
                            )
                        ) as T
                    }
                }
                // Stored before returning so every later build call in this scope gets this same
                // object.
                factory = created
                return created
            }
        }
    }
}
