package com.zendevia.sdk

import com.zendevia.di.common.ParametersHolder
import com.zendevia.imageloading.ImageLoader

/**
 * Provides the [ImageLoader] set in the [TorbeDexConfig], if any.
 */
internal class ImageLoaderProvider(private val config: TorbeDexConfig) : (ParametersHolder) -> ImageLoader? {
    /**
     * Returns null when the config sets no loader, so callers must handle that case.
     */
    override fun invoke(it: ParametersHolder): ImageLoader? = config.imageLoaderImpl
}
