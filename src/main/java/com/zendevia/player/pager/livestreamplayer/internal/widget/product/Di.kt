/*
 * Builds a DI scope for highlighted products. It adds the image loader module, then a module that
 * registers a single ViewModelProvider.Factory builder under a key chosen by the player version.
 * V2 gets a factory for HighlightProductsViewModelV2, which also needs a LocaleProvider and a
 * sold-out repository. Every other version gets HighlightProductsViewModel. Each builder keeps its
 * factory after the first build. That factory pulls its dependencies from the module each time
 * create runs, so those bindings must resolve at that point, not when the scope is built.
 */
package com.zendevia.player.pager.livestreamplayer.internal.widget.product

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.zendevia.common.locale.LocaleProvider
import com.zendevia.common.player.PlayerVersion
import com.zendevia.di.common.Key
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.TypeFactory
import com.zendevia.di.common.createKey
import com.zendevia.di.functions.scope
import com.zendevia.di.scope.DiScope
import com.zendevia.imageloading.firework.imageLoaderModule
import com.zendevia.player.common.PlayerFeedElementRepository
import com.zendevia.player.pager.livestreamplayer.internal.widget.product.domain.HighlightProductEventsRepository
import com.zendevia.player.pager.livestreamplayer.internal.widget.product.domain.SoldOutProductEventsRepository
import com.zendevia.player.pager.livestreamplayer.internal.widget.product.domain.UpdateProductEventsRepository
import com.zendevia.player.pager.livestreamplayer.internal.widget.product.presentation.HighlightProductsViewModel
import com.zendevia.player.pager.livestreamplayer.internal.widget.product.presentation.HighlightProductsViewModelV2

/**
 * This covers the `as T` casts in both create methods. Each create ignores modelClass and always
 * builds its one view model type.
 */
@Suppress("UNCHECKED_CAST")
internal fun highlightedProductsScope(
    version: PlayerVersion = PlayerVersion.V1
): DiScope = scope {
    val scope = it
    scope.module(imageLoaderModule)

    scope.module {
        // Both vals are assigned exactly once, in whichever branch runs, so the registration at
        // the end always has a key and a builder.
        val key: Key
        val typeFactory: TypeFactory<ViewModelProvider.Factory>
        // Only V2 takes this branch; the default V1 and any other version fall to the else branch.
        if (version == PlayerVersion.V2) {
            // The key pairs an empty qualifier with the V2 class. The version therefore decides
            // which view model class a lookup must name to find this builder.
            key = createKey("", HighlightProductsViewModelV2::class.java)
            typeFactory = object : TypeFactory<ViewModelProvider.Factory> {
                // The view model factory is created once and reused
                private var factory: ViewModelProvider.Factory? = null

                // paramsHolder is not used. The first call creates the factory and stores it, and
                // later calls return the stored instance.
                override fun build(paramsHolder: ParametersHolder): ViewModelProvider.Factory {
                    factory?.let { return it }
                    val created = object : ViewModelProvider.Factory {
                        override fun <T : ViewModel> create(modelClass: Class<T>): T {
                            // Dependencies resolve inside create, with fresh empty
                            // ParametersHolders, so a binding missing at that point fails only
                            // when a view model is requested.
                            val feedElementId: String = this@module.provide(
                                createKey("feedElementId", String::class.java),
                                ParametersHolder()
                            )
                            // Only the V2 view model takes a LocaleProvider, so the else branch
                            // never resolves one.
                            val localeProvider: LocaleProvider = this@module.provide(
                                createKey("", LocaleProvider::class.java),
                                ParametersHolder()
                            )
                            // provideOrNull makes the update repository optional. If it has no
                            // binding, the view model receives null.
                            val updateProductEventsRepository: UpdateProductEventsRepository? =
                                this@module.provideOrNull(
                                    createKey("", UpdateProductEventsRepository::class.java),
                                    ParametersHolder()
                                )
                            // This is the only dependency looked up under a named qualifier; the
                            // others use an empty one.
                            val highlightProductEventsRepository: HighlightProductEventsRepository =
                                this@module.provide(
                                    createKey("HIGHLIGHT_PRODUCT_EVENTS_REPOSITORY", HighlightProductEventsRepository::class.java),
                                    ParametersHolder()
                                )
                            // The sold-out repository is required here and exists only in the V2
                            // branch.
                            val soldOutProductEventsRepository: SoldOutProductEventsRepository =
                                this@module.provide(
                                    createKey("", SoldOutProductEventsRepository::class.java),
                                    ParametersHolder()
                                )
                            val playerFeedElementRepository: PlayerFeedElementRepository = this@module.provide(
                                createKey("", PlayerFeedElementRepository::class.java),
                                ParametersHolder()
                            )
                            // The constructor arguments are passed in this fixed order, and the
                            // result is cast to T without checking modelClass.
                            return HighlightProductsViewModelV2(
                                feedElementId,
                                localeProvider,
                                updateProductEventsRepository,
                                highlightProductEventsRepository,
                                soldOutProductEventsRepository,
                                playerFeedElementRepository
                            ) as T
                        }
                    }
                    // This is stored so the next build returns the same factory, while create
                    // still runs for every view model the provider asks for.
                    factory = created
                    return created
                }
            }
        } else {
            // This key pairs an empty qualifier with the non-V2 class.
            key = createKey("", HighlightProductsViewModel::class.java)
            typeFactory = object : TypeFactory<ViewModelProvider.Factory> {
                // The view model factory is created once and reused
                private var factory: ViewModelProvider.Factory? = null

                override fun build(paramsHolder: ParametersHolder): ViewModelProvider.Factory {
                    factory?.let { return it }
                    val created = object : ViewModelProvider.Factory {
                        override fun <T : ViewModel> create(modelClass: Class<T>): T {
                            // This branch resolves the same values as the V2 one except the
                            // LocaleProvider and the sold-out repository.
                            val feedElementId: String = this@module.provide(
                                createKey("feedElementId", String::class.java),
                                ParametersHolder()
                            )
                            val updateProductEventsRepository: UpdateProductEventsRepository? =
                                this@module.provideOrNull(
                                    createKey("", UpdateProductEventsRepository::class.java),
                                    ParametersHolder()
                                )
                            val highlightProductEventsRepository: HighlightProductEventsRepository =
                                this@module.provide(
                                    createKey("HIGHLIGHT_PRODUCT_EVENTS_REPOSITORY", HighlightProductEventsRepository::class.java),
                                    ParametersHolder()
                                )
                            val playerFeedElementRepository: PlayerFeedElementRepository = this@module.provide(
                                createKey("", PlayerFeedElementRepository::class.java),
                                ParametersHolder()
                            )
                            // The four arguments match the non-V2 constructor; this result is also
                            // cast to T without checking modelClass.
                            return HighlightProductsViewModel(
                                feedElementId,
                                updateProductEventsRepository,
                                highlightProductEventsRepository,
                                playerFeedElementRepository
                            ) as T
                        }
                    }
                    // The same caching as in the V2 branch, so later builds reuse this factory.
                    factory = created
                    return created
                }
            }
        }
        // This stores the chosen builder under the version's key. Only one of the two builders is
        // ever registered per scope.
        factories[key] = typeFactory
    }
}
