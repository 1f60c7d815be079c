package com.zendevia.di.android

import androidx.annotation.Keep
import com.zendevia.di.common.Key
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.scope.ScopeComponent

/**
 * Builds the object registered for [key] in the first module of this scope that can provide it,
 * falling back to the parent scope when none is found.
 */
@PublishedApi
@Keep
internal fun ScopeComponent.summonFactory(
  key: Key,
  parametersHolder: ParametersHolder
): Any? = scope.modules
    .firstOrNull { it.canProvide(key) }
    ?.factories
    ?.toList()
    ?.find { (k, v) -> k.toString() == key.toString() }
    ?.second?.build(parametersHolder)
    ?: scope.parentScope?.provideOrNull(key, parametersHolder)

@PublishedApi
@Keep
@JvmName("summonFactoryFrom")
internal fun summonFactory(scopeAwareFrom: ScopeComponent, key: Key, paramsHolder: ParametersHolder): Any? =
  scopeAwareFrom.summonFactory(key, paramsHolder)

@PublishedApi
@Keep
@Suppress("UNUSED_PARAMETER")
internal fun <T> summonFactory(scopeAwareFrom: ScopeComponent, key: Key, paramsHolder: ParametersHolder, marker: T? = null): Any? =
  scopeAwareFrom.summonFactory(key, paramsHolder)
