@file:JvmName("ModuleKt")

package com.zendevia.di.functions

import com.zendevia.di.GlobalDiScope
import com.zendevia.di.common.DiParameter
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.module.DiModule
import com.zendevia.di.scope.DiScope

/** A module from a definition (a `DiModule.() -> Unit` lambda or a `(DiModule) -> Unit` object). */
fun module(definition: DiModule.() -> Unit): DiModule = DiModule(null, definition)

/** A new, unbound scope set up by [definition]; bindDi attaches it to its parent. */
fun scope(definition: (DiScope) -> Unit): DiScope = DiScope().also(definition)

fun parametersOf(vararg parameters: DiParameter): ParametersHolder = ParametersHolder(parameters.toList())

/** True while a scope with this id is bound (the global scope always is). */
fun isScopeValid(scopeId: String): Boolean = GlobalDiScope.find(scopeId) != null
