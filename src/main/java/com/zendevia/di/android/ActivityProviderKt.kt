/*
 * Resolves ViewModels for a ScopeAwareActivity through a factory summoned from the DI container.
 * Each one is stored under a key built from the qualifier-and-class key and the activity's scope
 * id. The eager and lazy getters repeat the same steps: build the key, summon a factory, wrap it
 * in a ViewModelProvider, then get by the scoped key. scopeBounded checks that both the activity's
 * scope and the parent scope passed in its intent are still valid.
 */
package com.zendevia.di.android

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.functions.isScopeValid
import com.zendevia.di.lazy.SynchronizedLazyImpl

/**
 * Resolution waits until the returned Lazy is first read, so the activity's scope and factory are
 * read then, not when the property is declared.
 */
inline fun <reified T : ViewModel> ScopeAwareActivity.lazyViewModel(
    qualifier: String = "",
    paramsHolder: ParametersHolder = ParametersHolder(),
    lock: Any? = null
): Lazy<T> {
    return SynchronizedLazyImpl({
        val uniqueKey = createKey(qualifier, T::class.java)
        val viewModelProviderFactory = summonFactory(
            this, uniqueKey, paramsHolder
        ) as ViewModelProvider.Factory
        val provider = ViewModelProvider(this, viewModelProviderFactory)
        val scopeViewModelKey = getViewModelKey(uniqueKey, scope.scopeId)
        provider.get(scopeViewModelKey, T::class.java)
    }, lock)
}

inline fun <reified T : ViewModel> ScopeAwareActivity.findViewModel(
    qualifier: String = "",
    paramsHolder: ParametersHolder = ParametersHolder()
): T {
    val uniqueKey = createKey(qualifier, T::class.java)
    // The cast throws ClassCastException if summonFactory returns anything other than a
    // ViewModelProvider.Factory.
    val viewModelProviderFactory = summonFactory(
        this, uniqueKey, paramsHolder
    ) as ViewModelProvider.Factory
    val provider = ViewModelProvider(this, viewModelProviderFactory)
    val scopeViewModelKey = getViewModelKey(uniqueKey, scope.scopeId)
    return provider.get(scopeViewModelKey, T::class.java)
}

fun ScopeAwareActivity.scopeBounded(): Boolean {
    // An activity that has not bound its own scope yet (still its EmptyScope) is judged by the parent alone.
    return (scope is EmptyScope || isScopeValid(scopeId = scope.scopeId))
            && isScopeValid(scopeId = intent.getStringExtra("DI_PARENT_SCOPE_ID_ARG") ?: "")
}

inline fun <reified T : ViewModel> ScopeAwareActivity.viewModel(
    qualifier: String = "",
    paramsHolder: ParametersHolder = ParametersHolder()
): T {
    val uniqueKey = createKey(qualifier, T::class.java)
    val viewModelProviderFactory = summonFactory(
        this, uniqueKey, paramsHolder
    ) as ViewModelProvider.Factory
    val provider = ViewModelProvider(this, viewModelProviderFactory)
    val scopeViewModelKey = getViewModelKey(uniqueKey, scope.scopeId)
    return provider.get(scopeViewModelKey, T::class.java)
}
