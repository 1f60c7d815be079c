package com.zendevia.di.android

import androidx.annotation.Keep
import androidx.annotation.MainThread
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.lazy.SynchronizedLazyImpl

/**
 * Lazily obtains a {@link ViewModel} shared with the fragment's {@link ScopeAwareActivity}.
 *
 * The view model is resolved on first access, using the factory found for the qualifier in the
 * fragment's scope, and is stored in the activity's view model store.
 *
 * <p><b>Example:</b></p>
 * <pre>{@code val myViewModel by lazySharedViewModel<MyViewModel>()
 * }</pre>
 *
 * @param T The type of {@link ViewModel} to be obtained.
 * @param qualifier (optional) A qualifier to distinguish between different view model instances of
 *   the same type.
 * @param paramsHolder (optional) A {@link ParametersHolder} object containing additional parameters
 *   needed to create the view model.
 * @param lock (optional) An optional lock object used for synchronization purposes within the
 *   {@link Lazy} object.
 * @return A {@link Lazy} object that provides access to the obtained view model instance.
 */
@MainThread
@Keep
inline fun <reified T : ViewModel> ScopeAwareFragment.lazySharedViewModel(
  qualifier: String = "",
  paramsHolder: ParametersHolder = ParametersHolder(),
  lock: Any? = null
): Lazy<T> = SynchronizedLazyImpl({
  // This block runs once, on the first read of the property, so the fragment must be attached and
  // its scope set up by then rather than when the delegate is declared.
  val key = createKey(qualifier, T::class.java)
  // The cast throws if nothing in this scope or its parents provides the key (null), or if the
  // registered object is not a ViewModelProvider.Factory.
  val factory = (summonFactory(key, paramsHolder) as ViewModelProvider.Factory)
  // The activity's store is used, so the instance outlives this fragment and is shared with every
  // fragment asking with the same key and scope id. requireActivity throws if the fragment is not
  // attached, and !! throws if the activity is not a ScopeAwareActivity.
  val provider = ViewModelProvider(requireScopeAwareActivity()!!, factory)
  // ViewModelProvider returns the instance already stored under this string and calls the factory
  // only when there is none. Because the string is built from both the key and this scope's id,
  // the same type and qualifier in two scopes get separate entries in the one store.
  provider[getViewModelKey(key, scope.scopeId), T::class.java]
}, lock)

/**
 * Lazily obtains a {@link ViewModel} within the scope of this fragment.
 *
 * The view model is resolved on first access, using the factory found for the qualifier in the
 * fragment's scope, and is stored in the fragment's view model store.
 *
 * <p><b>Example:</b></p>
 * <pre>{@code val myViewModel by lazyViewModel<MyViewModel>()
 * }</pre>
 *
 * @param T The type of {@link ViewModel} to be obtained.
 * @param qualifier (optional) A qualifier to distinguish between different view model instances of
 *   the same type.
 * @param paramsHolder (optional) A {@link ParametersHolder} object containing additional parameters
 *   needed to create the view model.
 * @param lock (optional) An optional lock object used for synchronization purposes within the
 *   {@link Lazy} object.
 * @return A {@link Lazy} object that provides access to the obtained view model instance.
 */
@MainThread
@Keep
inline fun <reified T : ViewModel> ScopeAwareFragment.lazyViewModel(
  qualifier: String = "",
  paramsHolder: ParametersHolder = ParametersHolder(),
  lock: Any? = null
): Lazy<T> = SynchronizedLazyImpl({
  val key = createKey(qualifier, T::class.java)
  val factory = (summonFactory(key, paramsHolder) as ViewModelProvider.Factory)

  // The fragment is the owner here, so the instance lives in its own store, is cleared with it,
  // and is not seen by other fragments.
  val provider = ViewModelProvider(this, factory)
  provider[getViewModelKey(key, scope.scopeId), T::class.java]
}, lock)

/**
 * Inline function to find and retrieve a ViewModel instance shared with the fragment's
 * ScopeAwareActivity.
 *
 * This function utilizes the summonFactory function to obtain a ViewModelProvider.Factory based on
 * the provided key, parameters, and scope. It then uses a ViewModelProvider bound to the activity
 * to get the ViewModel instance for the key and scope ID.
 *
 * <p><b>Example:</b></p>
 * <pre>{@code with(fragment){ val sharedViewModel = findSharedViewModel<MySharedViewModel>() // Perform actions
 * using the sharedViewModel instance }
 * }</pre>
 *
 * @param T The type of the ViewModel to be retrieved.
 * @param qualifier An optional qualifier string that distinguishes the ViewModel instance if there
 *   are multiple instances of the same type within the scope. Defaults to an empty string.
 * @param paramsHolder An optional parameter holder object that can be used to pass additional
 *   construction arguments to the ViewModel. Defaults to a ParametersHolder with no arguments.
 * @return The requested shared ViewModel instance.
 */
@Keep
inline fun <reified T : ViewModel> ScopeAwareFragment.findSharedViewModel(
  qualifier: String = "",
  paramsHolder: ParametersHolder = ParametersHolder()
): T {
  val key = createKey(qualifier, T::class.java)
  // Unlike the lazy variants, the factory is looked up on every call, even when the store already
  // holds the instance and the factory goes unused.
  val factory = (summonFactory(key, paramsHolder) as ViewModelProvider.Factory)

  // Throws before attach or under an activity that is not a ScopeAwareActivity, as in
  // lazySharedViewModel.
  val provider = ViewModelProvider(requireScopeAwareActivity()!!, factory)
  return provider[getViewModelKey(key, scope.scopeId), T::class.java]
}
/**
 * Finds and retrieves a ViewModel instance stored in this fragment or creates a new one if it
 * doesn't exist.
 *
 * **Functionality:**
 * 1. Obtains the key associated with the ViewModel type using `createKey`, considering the
 * qualifier if any.
 *
 * 2. Uses `summonFactory` to obtain a ViewModelProvider.Factory capable of creating instances of
 * the ViewModel type, passing the paramsHolder if provided.
 *
 * 3. Creates a ViewModelProvider for this fragment using the obtained factory.
 *
 * 4. Retrieves the ViewModel instance associated with the key and the scope ID, using the
 * ViewModelProvider.
 *
 * @param qualifier An optional string qualifier used to differentiate between multiple ViewModels
 *   of the same type within the same scope.
 * @param paramsHolder An optional ParametersHolder object containing additional information
 *   required for ViewModel creation.
 * @return The ViewModel instance of type T.
 */
@Keep
inline fun <reified T : ViewModel> ScopeAwareFragment.findViewModel(
  qualifier: String = "",
  paramsHolder: ParametersHolder = ParametersHolder()
): T {
  val key = createKey(qualifier, T::class.java)
  // The factory is looked up on every call, even when the fragment's store already holds the
  // instance.
  val factory = (summonFactory(key, paramsHolder) as ViewModelProvider.Factory)

  val provider = ViewModelProvider(this, factory)
  return provider[getViewModelKey(key, scope.scopeId), T::class.java]
}

/**
 * Returns the Fragment's activity as a ScopeAwareActivity, or null if it is not one.
 *
 * @return The ScopeAwareActivity of this Fragment, or null if this Fragment is not attached to a
 *   ScopeAwareActivity.
 */
@PublishedApi
@Keep
internal fun Fragment.requireScopeAwareActivity(): ScopeAwareActivity? =
  requireActivity() as? ScopeAwareActivity

/**
 * Creates or reuses a shared ViewModel of the specified type within the scope of the
 * ScopeAwareFragment. The ViewModel is stored in the ScopeAwareActivity, making it shared among
 * multiple fragments within the same activity.
 *
 * - If the Fragment is attached to a ScopeAwareActivity, then the activity's ViewModelStoreOwner is
 *   used.
 * - If not attached to a ScopeAwareActivity, a NullPointerException is thrown.
 *
 * @param qualifier An optional string qualifier to differentiate between multiple ViewModels of the
 *   same type.
 * @param paramsHolder An optional ParametersHolder used to pass additional arguments to the
 *   ViewModel factory for initialization.
 * @return A shared ViewModel of the specified type T.
 */
@Keep
inline fun <reified T : ViewModel> ScopeAwareFragment.sharedViewModel(
  qualifier: String = "",
  paramsHolder: ParametersHolder = ParametersHolder()
): T {
  val key = createKey(qualifier, T::class.java)
  // The factory is looked up on every call, even when the activity's store already holds the
  // instance.
  val factory = (summonFactory(key, paramsHolder) as ViewModelProvider.Factory)

  // Throws before attach or under an activity that is not a ScopeAwareActivity.
  val provider = ViewModelProvider(requireScopeAwareActivity()!!, factory)
  return provider[getViewModelKey(key, scope.scopeId), T::class.java]
}

/**
 * Creates or reuses a ViewModel of the specified type within the scope of the ScopeAwareFragment.
 * The ViewModel is stored in the Fragment's own ViewModelStore.
 *
 * @param qualifier An optional string qualifier to differentiate between multiple ViewModels of the
 *   same type.
 * @param paramsHolder An optional ParametersHolder used to pass additional arguments to the
 *   ViewModel factory for initialization.
 * @return The ViewModel of the specified type T.
 */
@Keep
inline fun <reified T : ViewModel> ScopeAwareFragment.viewModel(
  qualifier: String = "",
  paramsHolder: ParametersHolder = ParametersHolder()
): T {
  val key = createKey(qualifier, T::class.java)
  // The factory is looked up on every call, even when the fragment's store already holds the
  // instance.
  val factory = (summonFactory(key, paramsHolder) as ViewModelProvider.Factory)

  val provider = ViewModelProvider(this, factory)
  return provider[getViewModelKey(key, scope.scopeId), T::class.java]
}
