/*
 * Each invocation looks up the CacheWindowManager from GlobalDiScope with the ParametersHolder
 * given at construction, and throws IllegalStateException when none is registered.
 */
package com.zendevia.imageloading.glide.internal

import com.zendevia.di.GlobalDiScope
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.storage.CacheWindowManager

internal class CacheWindowProvider(private val parametersHolder: ParametersHolder) : () -> CacheWindowManager {

    override fun invoke(): CacheWindowManager =
        (GlobalDiScope.provide(createKey("", CacheWindowManager::class.java), parametersHolder)
            ?: error("No value found for type " + CacheWindowManager::class.java))
}
