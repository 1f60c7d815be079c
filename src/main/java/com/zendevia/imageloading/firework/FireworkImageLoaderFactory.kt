/*
 * Builds an ImageLoader by pulling a CacheWindowManager from GlobalDiScope and handing it, with
 * the Context, to FwImageLoaderFactory.create. It then wraps the result in FwImageLoaderAdapter,
 * so callers only see the ImageLoader interface.
 */
package com.zendevia.imageloading.firework

import android.content.Context
import com.zendevia.di.GlobalDiScope
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.imageloader.FwImageLoaderFactory
import com.zendevia.imageloading.ImageLoader
import com.zendevia.imageloading.firework.internal.FwImageLoaderAdapter
import com.zendevia.storage.CacheWindowManager

object FireworkImageLoaderFactory {

    fun createInstance(context: Context): ImageLoader {
        // If no manager is registered, error() throws IllegalStateException, so the manager must
        // be registered before this is first called.
        val cacheWindowManager = GlobalDiScope.provide(
            createKey("", CacheWindowManager::class.java),
            ParametersHolder()
        ) ?: error("No value found for type " + CacheWindowManager::class.java)
        return FwImageLoaderAdapter(
            FwImageLoaderFactory.create(
                context = context,
                cacheWindowManager = cacheWindowManager
            )
        )
    }
}
