package com.zendevia.di

import com.zendevia.di.scope.DiScope
import java.util.concurrent.ConcurrentHashMap

/** The root scope (the SDK's global graph), and the registry of bound scopes by id. */
object GlobalDiScope : DiScope("GLOBAL_DI_SCOPE") {
    private val bound = ConcurrentHashMap<String, DiScope>()

    fun find(scopeId: String): DiScope? = if (scopeId == this.scopeId) this else bound[scopeId]

    internal fun register(scope: DiScope) {
        bound[scope.scopeId] = scope
    }

    /** Drops every module and bound scope (before the graph is built anew). */
    internal fun clear() {
        clearModules()
        bound.clear()
    }

    internal fun unregister(scope: DiScope) {
        bound.remove(scope.scopeId)
    }
}
