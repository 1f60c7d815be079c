package com.zendevia.di.scope

import com.zendevia.di.GlobalDiScope
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.TypedKey
import com.zendevia.di.common.createKey
import com.zendevia.di.lazy.SynchronizedLazyImpl

/** Something that owns a [DiScope]: binding attaches the scope to its parent and registers it. */
interface ScopeComponent {
    val scope: DiScope

    /** Attaches [scope] under the bound scope named [bindingName], or under the global scope. */
    fun bindDi(bindingName: String? = null) {
        scope.parentScope = bindingName?.let { GlobalDiScope.find(it) } ?: GlobalDiScope
        GlobalDiScope.register(scope)
    }

    fun unbindDi() {
        onScopeUnBinding()
        GlobalDiScope.unregister(scope)
        scope.parentScope = null
    }

    fun onScopeUnBinding() {}
}

/** Resolves from the component's scope on first read. */
inline fun <reified T> ScopeComponent.lazyInject(qualifier: String = "", paramsHolder: ParametersHolder = ParametersHolder()): Lazy<T> = SynchronizedLazyImpl({
    scope.provideOrNull(createKey(qualifier, T::class.java), paramsHolder)
        ?: error("No value found for type " + T::class.java)
})
