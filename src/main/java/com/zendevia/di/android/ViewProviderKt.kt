/*
 * Resolves ViewModels for a ViewScopeComponent. Each entry point builds a key from the qualifier
 * and type, takes the factory that summonFactory returns for that key and params holder, casts it
 * to ViewModelProvider.Factory, and fetches the instance through a ViewModelProvider. The
 * non-shared variants store the model in the view's nearest ViewModelStoreOwner. The shared
 * variants store it in the ScopeAwareActivity found by unwrapping the view's context. The lazy
 * variants defer the whole lookup to first access, guarded by SynchronizedLazyImpl with the
 * optional lock.
 */
package com.zendevia.di.android

import android.content.Context
import android.content.ContextWrapper
import android.view.View
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.ViewTreeViewModelStoreOwner
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.lazy.SynchronizedLazyImpl

inline fun <reified T: ViewModel> ViewScopeComponent.viewModel(
    qualifier: String = "",
    paramsHolder: ParametersHolder = ParametersHolder(),
): T {
    val key = createKey(qualifier, T::class.java)
    val factory = summonFactory(this, key, paramsHolder) as ViewModelProvider.Factory
    // Throws rather than falling back when neither the view tree nor the view's context provides a
    // store owner.
    val storeOwner = view.findNearestViewModelStoreOwner() ?: throw IllegalArgumentException("Cannot find ViewModelStoreOwner")
    // Adding scope.scopeId to the provider key lets two scopes keep separate instances of the same
    // type and qualifier in one store.
    return ViewModelProvider(storeOwner, factory).get(getViewModelKey(key, scope.scopeId), T::class.java)
}

inline fun <reified T: ViewModel> ViewScopeComponent.findViewModel(
    qualifier: String = "",
    paramsHolder: ParametersHolder = ParametersHolder()
): T? {
    val key = createKey(qualifier, T::class.java)
    val factory = summonFactory(this, key, paramsHolder) as ViewModelProvider.Factory
    val storeOwner = view.findNearestViewModelStoreOwner() ?: throw IllegalArgumentException("Cannot find ViewModelStoreOwner")
    return ViewModelProvider(storeOwner, factory).get(getViewModelKey(key, scope.scopeId), T::class.java)
}

inline fun<reified T: ViewModel> ViewScopeComponent.lazyViewModel(
    qualifier: String = "",
    paramsHolder: ParametersHolder = ParametersHolder(),
    lock: Any? = null
): Lazy<T> {
    // The block runs on the first read of value, so the view must reach a store owner by then, not
    // when lazyViewModel is called.
    return SynchronizedLazyImpl({
        val key = createKey(qualifier, T::class.java)
        val factory = summonFactory(this, key, paramsHolder) as ViewModelProvider.Factory
        val storeOwner = view.findNearestViewModelStoreOwner() ?: throw IllegalArgumentException("Cannot find ViewModelStoreOwner")
        ViewModelProvider(storeOwner, factory).get(getViewModelKey(key, scope.scopeId), T::class.java)
    },lock)
}

inline fun<reified T: ViewModel> ViewScopeComponent.lazySharedViewModel(
    qualifier: String = "",
    paramsHolder: ParametersHolder = ParametersHolder(),
    lock: Any? = null
): Lazy<T> {
    return SynchronizedLazyImpl({
        val key = createKey(qualifier, T::class.java)
        val factory = summonFactory(this, key, paramsHolder) as ViewModelProvider.Factory
        // The `!!` throws NullPointerException when no ScopeAwareActivity wraps the view's
        // context.
        ViewModelProvider(view.activity()!!, factory).get(getViewModelKey(key, scope.scopeId), T::class.java)
    },lock)
}

inline fun <reified T: ViewModel> ViewScopeComponent.sharedViewModel(
    qualifier: String = "",
    paramsHolder: ParametersHolder = ParametersHolder()
): T {
    val key = createKey(qualifier, T::class.java)
    val factory = summonFactory(this, key, paramsHolder) as ViewModelProvider.Factory
    return ViewModelProvider(view.activity()!!, factory).get(getViewModelKey(key, scope.scopeId), T::class.java)
}

inline fun <reified T: ViewModel> ViewScopeComponent.findSharedViewModel(
    qualifier: String = "",
    paramsHolder: ParametersHolder = ParametersHolder(),
): T {
    val key = createKey(qualifier, T::class.java)
    val factory = summonFactory(this, key, paramsHolder) as ViewModelProvider.Factory
    return ViewModelProvider(view.activity()!!, factory).get(getViewModelKey(key, scope.scopeId), T::class.java)
}

// Unwraps the view's context until a ScopeAwareActivity is reached
@PublishedApi
internal fun View.activity(): ScopeAwareActivity? {
    var context: Context? = context
    // The loop stops at the first ScopeAwareActivity or at the first context that is not a
    // ContextWrapper. For example, an activity behind one themed wrapper is reached after a single
    // baseContext step.
    while (context !is ScopeAwareActivity && context is ContextWrapper) {
        context = context.baseContext
    }
    return context as ScopeAwareActivity?
}

@PublishedApi
internal fun View.findNearestViewModelStoreOwner(): ViewModelStoreOwner? {
    // An owner set on the view tree wins. The context is used only when it is itself a
    // ViewModelStoreOwner, with no unwrapping.
    return ViewTreeViewModelStoreOwner.get(this) ?: if(context is ViewModelStoreOwner) context as? ViewModelStoreOwner
    else null
}

/** The same lookup, in the call form the widgets use. */
@JvmName("findNearestViewModelStoreOwnerOf")
internal fun findNearestViewModelStoreOwner(view: View): ViewModelStoreOwner? = view.findNearestViewModelStoreOwner()
