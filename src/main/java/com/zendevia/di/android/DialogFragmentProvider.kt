/*
 * Resolves a ViewModel for a ScopeAwareDialogFragment: builds a key from qualifier and class, gets
 * a factory from summonFactory, then asks a ViewModelProvider owned by the fragment for the
 * instance stored under a string of class, qualifier and scope id. lazyViewModel wraps these steps
 * in a SynchronizedLazyImpl with the caller's lock so they run on first access; findViewModel and
 * viewModel run them at once.
 */
package com.zendevia.di.android

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.lazy.SynchronizedLazyImpl

/**
 * Lazily resolves a ViewModel using the fragment's [ViewModelProvider].
 */
inline fun <reified T : ViewModel> ScopeAwareDialogFragment.lazyViewModel(
    qualifier: String = "",
    paramsHolder: ParametersHolder = ParametersHolder(),
    lock: Any? = null,
): Lazy<T> = SynchronizedLazyImpl({
    val key = createKey(qualifier, T::class.java)
    // The cast throws ClassCastException if the summoned object is not a
    // ViewModelProvider.Factory.
    val factory = summonFactory<ViewModel>(
        scopeAwareFrom = this,
        key = key,
        paramsHolder = paramsHolder,
    ) as ViewModelProvider.Factory
    // The factory is only used when the fragment's store holds nothing under the cache key.
    val provider = ViewModelProvider(this, factory)
    // With qualifier "main" and scope id "s1" this gives "<cls>-main-s1", so each qualifier and
    // scope gets its own instance.
    val cacheKey = key.getViewModelKey(this.scope.scopeId)
    provider.get(cacheKey, T::class.java)
}, lock)

/**
 * Resolves a ViewModel through the fragment's [ViewModelProvider], keyed by qualifier and scope id.
 */
inline fun <reified T : ViewModel> ScopeAwareDialogFragment.findViewModel(
    qualifier: String = "",
    paramsHolder: ParametersHolder = ParametersHolder(),
): T {
    val key = createKey(qualifier, T::class.java)
    val factory = summonFactory<ViewModel>(
        scopeAwareFrom = this,
        key = key,
        paramsHolder = paramsHolder,
    ) as ViewModelProvider.Factory
    val provider = ViewModelProvider(this, factory)
    val cacheKey = key.getViewModelKey(this.scope.scopeId)
    return provider.get(cacheKey, T::class.java)
}

/** Retrieves a ViewModel immediately using the fragment's [ViewModelProvider]. */
inline fun <reified T : ViewModel> ScopeAwareDialogFragment.viewModel(
    qualifier: String = "",
    paramsHolder: ParametersHolder = ParametersHolder(),
): T {
    // Same steps as findViewModel, so both return the same stored instance for equal arguments.
    val key = createKey(qualifier, T::class.java)
    val factory = summonFactory<ViewModel>(
        scopeAwareFrom = this,
        key = key,
        paramsHolder = paramsHolder,
    ) as ViewModelProvider.Factory
    val provider = ViewModelProvider(this, factory)
    val cacheKey = key.getViewModelKey(this.scope.scopeId)
    return provider.get(cacheKey, T::class.java)
}
