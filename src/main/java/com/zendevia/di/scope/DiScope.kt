package com.zendevia.di.scope

import com.zendevia.di.GlobalDiScope
import com.zendevia.di.common.Key
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.TypedKey
import com.zendevia.di.module.DiModule
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList

/**
 * A set of modules with a parent. A lookup asks the modules in the order they were added, then
 * the parent scope, or the global scope while it has none yet (a view's scope before it is bound).
 */
open class DiScope(val scopeId: String = UUID.randomUUID().toString()) {
    private val moduleList = CopyOnWriteArrayList<DiModule>()
    val modules: List<DiModule> get() = moduleList

    var parentScope: DiScope? = null

    /** Adds a module built from [definition] (a DiModule, a lambda or a `(DiModule) -> Unit`). */
    fun module(definition: DiModule.() -> Unit) {
        moduleList.add(DiModule(this, definition))
    }

    internal fun clearModules() = moduleList.clear()

    fun modules(vararg definitions: DiModule.() -> Unit) = definitions.forEach { module(it) }

    fun modules(definitions: List<DiModule.() -> Unit>) = definitions.forEach { module(it) }

    @Suppress("UNCHECKED_CAST")
    fun <T> provideOrNull(key: TypedKey<T>, params: ParametersHolder?): T? =
        (moduleList.firstOrNull { it.canProvide(key) }?.factories?.get(key)?.build(params ?: ParametersHolder())
            ?: (parentScope ?: GlobalDiScope.takeUnless { it === this })?.provideOrNull(key, params)) as T?

    fun <T> provide(key: TypedKey<T>, params: ParametersHolder): T? = provideOrNull(key, params)

    fun canProvide(key: Key): Boolean = moduleList.any { it.canProvide(key) } || parentScope?.canProvide(key) == true
}
