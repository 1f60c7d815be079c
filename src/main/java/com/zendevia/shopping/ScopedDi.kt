/*
 * Builds the DI module for the shopping feature. It binds an image loader, preferring one the host
 * registered globally and otherwise creating the SDK's own, along with a single ShoppingViewModel.
 * Each of four view-model types is registered as a factory that hands out one cached
 * ViewModelProvider.Factory. That factory creates the matching view model with the player version
 * given here (V1 by default) and with dependencies injected from the scope.
 */
package com.zendevia.shopping

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.zendevia.common.player.PlayerVersion
import com.zendevia.di.GlobalDiScope
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.TypeFactory
import com.zendevia.di.common.createKey
import com.zendevia.di.functions.module
import com.zendevia.di.module.DiModule
import com.zendevia.imageloading.ImageLoader
import com.zendevia.imageloading.firework.FireworkImageLoaderFactory
import com.zendevia.shopping.internal.AvailabilityChecker
import com.zendevia.shopping.internal.bottomsheet.BottomSheetViewModel
import com.zendevia.shopping.internal.productdetails.ProductDetailsViewModel
import com.zendevia.shopping.internal.productoptions.ProductOptionsViewModel
import com.zendevia.shopping.internal.products.ProductsViewModel
import com.zendevia.shopping.internal.shared.ShoppingViewModel

fun shoppingFeatureScopedModule(version: PlayerVersion = PlayerVersion.V1): DiModule = module {
    // Prefer the host app's image loader when one is registered globally
    singleProvide<ImageLoader> {
        // Looks in GlobalDiScope rather than this module, under the qualifier FireworkIoc binds
        // from the config's image loader; a null result falls back to the SDK's loader built from
        // the injected context.
        GlobalDiScope.provideOrNull(
            createKey("HOST_APP_IMAGE_LOADER_QUALIFIER", ImageLoader::class.java),
            ParametersHolder()
        )
            ?: FireworkImageLoaderFactory.createInstance(
                context = inject(),
            )
    }

    // embedInstanceId comes from the launch scope, where ViewOptionsModule binds it under the
    // "embedInstanceId" qualifier.
    singleProvide {
        ShoppingViewModel(
            shoppingImpl = inject(),
            feedResourceInfoProvider = inject(),
            embedInstanceId = inject("embedInstanceId")
        )
    }

    // Each view model factory is created on first use and then reused
    factories[createKey("", BottomSheetViewModel::class.java)] =
        object : TypeFactory<ViewModelProvider.Factory> {
            // Per-registration cache that stays null until the first build; each later build
            // returns the same Factory and ignores its parameters.
            private var factory: ViewModelProvider.Factory? = null

            override fun build(paramsHolder: ParametersHolder): ViewModelProvider.Factory {
                factory?.let { return it }
                // ViewModelProvider calls create only when its store holds no view model for the
                // key, so each owner gets one BottomSheetViewModel. The unchecked cast assumes
                // modelClass is BottomSheetViewModel, and any other class fails with
                // ClassCastException where the result is used.
                val created = object : ViewModelProvider.Factory {
                    @Suppress("UNCHECKED_CAST")
                    override fun <T : ViewModel> create(modelClass: Class<T>): T =
                        BottomSheetViewModel(
                            playerVersion = version,
                            shoppingViewModel = inject(),
                            logger = inject(),
                            shoppingImpl = inject()
                        ) as T
                }
                // Stored before returning, so the next build skips creation.
                factory = created
                return created
            }
        }

    factories[createKey("", ProductsViewModel::class.java)] =
        object : TypeFactory<ViewModelProvider.Factory> {
            private var factory: ViewModelProvider.Factory? = null

            override fun build(paramsHolder: ParametersHolder): ViewModelProvider.Factory {
                factory?.let { return it }
                // The inject() calls run inside create, once for each new view model, not when the
                // factory is cached.
                val created = object : ViewModelProvider.Factory {
                    @Suppress("UNCHECKED_CAST")
                    override fun <T : ViewModel> create(modelClass: Class<T>): T =
                        ProductsViewModel(
                            playerVersion = version,
                            shoppingImpl = inject(),
                            sharedViewModel = inject(),
                            localeProvider = inject()
                        ) as T
                }
                factory = created
                return created
            }
        }

    factories[createKey("", ProductDetailsViewModel::class.java)] =
        object : TypeFactory<ViewModelProvider.Factory> {
            private var factory: ViewModelProvider.Factory? = null

            override fun build(paramsHolder: ParametersHolder): ViewModelProvider.Factory {
                factory?.let { return it }
                // Same pattern as above: the availability checker and browser launcher are
                // resolved at create time, and the version is the one captured by the module.
                val created = object : ViewModelProvider.Factory {
                    @Suppress("UNCHECKED_CAST")
                    override fun <T : ViewModel> create(modelClass: Class<T>): T =
                        ProductDetailsViewModel(
                            version = version,
                            sharedViewModel = inject(),
                            availabilityChecker = inject(),
                            browserLauncher = inject(),
                            shoppingImpl = inject(),
                            localeProvider = inject()
                        ) as T
                }
                factory = created
                return created
            }
        }

    // The version is captured when the module is built, so every factory here uses it for the
    // module's lifetime; a different player version needs a new module.
    factories[createKey("", ProductOptionsViewModel::class.java)] =
        object : TypeFactory<ViewModelProvider.Factory> {
            private var factory: ViewModelProvider.Factory? = null

            override fun build(paramsHolder: ParametersHolder): ViewModelProvider.Factory {
                factory?.let { return it }
                val created = object : ViewModelProvider.Factory {
                    @Suppress("UNCHECKED_CAST")
                    override fun <T : ViewModel> create(modelClass: Class<T>): T =
                        ProductOptionsViewModel(
                            version = version,
                            shoppingSharedViewModel = inject(),
                            availabilityChecker = inject(),
                            shoppingImpl = inject()
                        ) as T
                }
                factory = created
                return created
            }
        }
}
