package com.zendevia.di.module

import com.zendevia.di.GlobalDiScope
import com.zendevia.di.common.Key
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.TypeFactory
import com.zendevia.di.common.TypedKey
import com.zendevia.di.common.createKey
import com.zendevia.di.scope.DiScope

/**
 * A set of bindings. A module is also its own definition: applied to another module it registers
 * the same bindings there, which is how a scope takes a module (each scope gets its own singles).
 * Lookups the module cannot answer go to its scope (all its modules, then the parents), or to the
 * global scope when it belongs to none.
 */
class DiModule(
    internal val scope: DiScope? = null,
    private val definition: DiModule.() -> Unit = {},
) : (DiModule) -> Unit {

    val factories: MutableMap<Key, TypeFactory<*>> = java.util.concurrent.ConcurrentHashMap()

    init {
        definition()
    }

    override fun invoke(target: DiModule) = definition(target)

    fun canProvide(key: Key): Boolean = factories.containsKey(key)

    fun <T> singleProvide(cls: Class<*>, qualifier: String, provider: (ParametersHolder) -> T) {
        factories[createKey(qualifier, cls)] = object : TypeFactory<T> {
            private var instance: Any? = null
            private var built = false

            @Suppress("UNCHECKED_CAST")
            @Synchronized
            override fun build(paramsHolder: ParametersHolder): T {
                if (!built) {
                    instance = provider(paramsHolder)
                    built = true
                }
                return instance as T
            }
        }
    }

    fun <T> factoryProvide(cls: Class<*>, qualifier: String, provider: (ParametersHolder) -> T) {
        factories[createKey(qualifier, cls)] = object : TypeFactory<T> {
            override fun build(paramsHolder: ParametersHolder): T = provider(paramsHolder)
        }
    }

    inline fun <reified T> singleProvide(qualifier: String = "", noinline provider: (ParametersHolder) -> T) =
        singleProvide(T::class.java, qualifier, provider)

    inline fun <reified T> factoryProvide(qualifier: String = "", noinline provider: (ParametersHolder) -> T) =
        factoryProvide(T::class.java, qualifier, provider)

    @Suppress("UNCHECKED_CAST")
    fun <T> provideOrNull(key: TypedKey<T>, params: ParametersHolder): T? =
        (factories[key]?.build(params) ?: (scope ?: GlobalDiScope).provideOrNull(key, params)) as T?

    fun <T> provide(key: TypedKey<T>, params: ParametersHolder): T =
        provideOrNull(key, params) ?: error("No value found for type ${key.cls} (qualifier \"${key.qualifier}\")")

    inline fun <reified T> provide(qualifier: String = "", params: ParametersHolder = ParametersHolder()): T =
        provide(createKey(qualifier, T::class.java), params)

    inline fun <reified T> provideOrNull(qualifier: String = "", params: ParametersHolder = ParametersHolder()): T? =
        provideOrNull(createKey(qualifier, T::class.java), params)

    inline fun <reified T> inject(qualifier: String = "", params: ParametersHolder = ParametersHolder()): T =
        provide(qualifier, params)

    /** Same as [provide]: the replay scope's definitions resolve their bindings under this name. */
    inline fun <reified T> get(qualifier: String = ""): T = provide(qualifier)
}

/** Same as [com.zendevia.di.functions.module]. */
fun module(definition: DiModule.() -> Unit): DiModule = DiModule(null, definition)
