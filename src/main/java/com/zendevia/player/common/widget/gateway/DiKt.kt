/*
 * Wires the gateway widget into the dependency container. The module registers a cache, a remote
 * service built from an HttpClient, and a repository assembled from both. The scope registers a
 * factory under the GatewayViewModel key. That factory hands out a ViewModelProvider.Factory,
 * which builds the view model from two string ids, the repository and a PipObservable, all looked
 * up from the container when the view model is created.
 */
package com.zendevia.player.common.widget.gateway

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.TypeFactory
import com.zendevia.di.common.createKey
import com.zendevia.di.functions.module
import com.zendevia.di.functions.scope
import com.zendevia.di.module.DiModule
import com.zendevia.di.scope.DiScope
import com.zendevia.network.http.HttpClient
import com.zendevia.player.common.pip.PipObservable
import com.zendevia.player.common.widget.gateway.data.GatewayCache
import com.zendevia.player.common.widget.gateway.data.GatewayRemoteService
import com.zendevia.player.common.widget.gateway.data.GatewayRepositoryImpl
import com.zendevia.player.common.widget.gateway.domain.GatewayRepository
import com.zendevia.player.common.widget.gateway.presentation.GatewayViewModel

/**
 * The custom getter runs on every read, so each access yields a new module object rather than a
 * shared one.
 */
val gatewayFeatureModule: DiModule
    get() {
        return module {
            singleProvide(GatewayCache::class.java, "") { GatewayCache() }
            singleProvide(GatewayRemoteService::class.java, "") {
                // HttpClient is not registered here, so it has to be resolvable from elsewhere in
                // the container when this provider runs.
                GatewayRemoteService(provide(createKey("", HttpClient::class.java), ParametersHolder()))
            }
            singleProvide(GatewayRepository::class.java, "") {
                GatewayRepositoryImpl(
                    provide(createKey("", GatewayCache::class.java), ParametersHolder()),
                    provide(createKey("", GatewayRemoteService::class.java), ParametersHolder())
                )
            }
        }
    }

val gatewayFeatureScope: DiScope
    get() {
        return scope { it.run {
            module {
                val key = createKey("", GatewayViewModel::class.java)
                // The key names the view model class, but what is stored builds a
                // ViewModelProvider.Factory, so callers of this key receive a factory, not the
                // view model.
                factories[key] = object : TypeFactory<ViewModelProvider.Factory> {
                    // The ViewModel factory is created on first use and reused afterwards
                    private var factory: ViewModelProvider.Factory? = null

                    override fun build(paramsHolder: ParametersHolder): ViewModelProvider.Factory {
                        factory?.let { return it }
                        val created = object : ViewModelProvider.Factory {
                            @Suppress("UNCHECKED_CAST")
                            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                                // Whatever modelClass is passed, a GatewayViewModel is built and
                                // cast to T; the two String values are told apart only by their
                                // key names, embedInstanceId and feedElementVideoId.
                                return GatewayViewModel(
                                    embedInstanceId = this@module.provide(createKey("embedInstanceId", String::class.java), ParametersHolder()),
                                    id = this@module.provide(createKey("feedElementVideoId", String::class.java), ParametersHolder()),
                                    this@module.provide(createKey("", GatewayRepository::class.java), ParametersHolder()),
                                    this@module.provide(createKey("", PipObservable::class.java), ParametersHolder())
                                ) as T
                            }
                        }
                        factory = created
                        return created
                    }
                }
            }
        } }
    }
