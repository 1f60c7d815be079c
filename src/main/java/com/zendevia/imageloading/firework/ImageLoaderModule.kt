/*
 * Registers the ImageLoader binding, choosing between a loader supplied under a qualifier and one
 * built by FireworkImageLoaderFactory.
 */
package com.zendevia.imageloading.firework

import android.content.Context
import com.zendevia.di.GlobalDiScope
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.module.DiModule
import com.zendevia.imageloading.ImageLoader

/**
 * The elvis operator evaluates the fallback, including its Context lookup, only when provideOrNull
 * returns null, so a host-supplied loader never causes the built-in one to be constructed.
 */
internal val imageLoaderModule: DiModule.() -> Unit = {
    singleProvide(ImageLoader::class.java, "") {
        // An image loader registered by the host app takes precedence over the built-in one
        GlobalDiScope.provideOrNull(
            createKey("HOST_APP_IMAGE_LOADER_QUALIFIER", ImageLoader::class.java),
            ParametersHolder()
        )
            ?: FireworkImageLoaderFactory.createInstance(
                provide(createKey("", Context::class.java), ParametersHolder())
            )
    }
}
