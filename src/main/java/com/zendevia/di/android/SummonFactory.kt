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
