/*
 * Exercises the dependency injection core without Android. Modules declare singles and factories,
 * scopes built from modules resolve keys made of a qualifier and a class, and ScopeComponent
 * binding links a scope to a parent by scope id. The shared module's Repo needs a String qualified
 * "name", which each test supplies from a second module or from a parent scope.
 */
package com.zendevia.di

import com.zendevia.di.common.DiParameter
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.functions.isScopeValid
import com.zendevia.di.functions.module
import com.zendevia.di.functions.scope
import com.zendevia.di.scope.DiScope
import com.zendevia.di.scope.ScopeComponent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test

class DiCoreTest {
    private class Repo(val name: String)
    private class Service(val repo: Repo)

    /**
     * Repo is a single built with the String qualified "name"; Service is a factory that resolves
     * Repo from the same scope on each call.
     */
    private val shared = module {
        singleProvide { Repo(provide("name")) }
        factoryProvide { Service(provide()) }
    }

    private class Component(override val scope: DiScope) : ScopeComponent

    @Test
    fun eachScopeHasItsOwnSinglesAndFactoriesBuildAnew() {
        val names = module { singleProvide<String>("name") { "n" } }
        val a = scope { it.modules(names, shared) }
        val b = scope { it.modules(names, shared) }
        val key = createKey("", Repo::class.java)
        // Two lookups in one scope give the same single.
        assertSame(a.provideOrNull(key, ParametersHolder()), a.provideOrNull(key, ParametersHolder()))
        // Scopes built from the same modules keep separate singles.
        assertNotSame(a.provideOrNull(key, ParametersHolder()), b.provideOrNull(key, ParametersHolder()))
        val services = createKey("", Service::class.java)
        // The factory builds a new Service per lookup, yet each one gets the scope's single Repo
        // named "n".
        assertNotSame(a.provideOrNull(services, ParametersHolder()), a.provideOrNull(services, ParametersHolder()))
        assertEquals("n", a.provideOrNull(services, ParametersHolder())!!.repo.name)
    }

    @Test
    fun boundScopeAnswersFromItsParentUntilUnbound() {
        val parent = Component(scope { it.module { singleProvide<String>("name") { "from parent" } } })
        val child = Component(scope { it.module(shared) })
        // The parent is bound first, so its scope id is valid when the child binds to it.
        parent.bindDi()
        child.bindDi(parent.scope.scopeId)
        assertTrue(isScopeValid(child.scope.scopeId))
        assertEquals("from parent", child.scope.provideOrNull(createKey("", Repo::class.java), ParametersHolder())!!.name)
        // Unbinding invalidates the child's scope id and clears its parent link.
        child.unbindDi()
        parent.unbindDi()
        assertFalse(isScopeValid(child.scope.scopeId))
        assertNull(child.scope.parentScope)
    }

    @Test
    fun primitiveAndBoxedClassesMakeTheSameKeyAndParametersMatchByQualifierAndType() {
        // The primitive boolean class and the boxed Boolean class give equal keys.
        assertEquals(createKey("q", Boolean::class.java), createKey("q", Boolean::class.javaObjectType))
        val params = ParametersHolder(listOf(DiParameter(50, "percent"), DiParameter(1000L, "millis"), DiParameter("x")))
        assertEquals(50, params.getOrNull(Int::class.java, "percent"))
        assertEquals(1000L, params.getOrNull(Long::class.javaObjectType, "millis"))
        // A Long is asked for under "percent", which holds an Int, so no parameter matches.
        assertNull(params.getOrNull(Long::class.java, "percent"))
        // "x" was given no qualifier and is found under the empty one.
        assertEquals("x", params.getOrNull(String::class.java, ""))
    }
}
