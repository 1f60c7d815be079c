/*
 * Builds the DI scope for a more button by installing the image-loader module, then
 * MoreViewViewModelModule.
 */
package com.zendevia.player.common.widget.more

import com.zendevia.di.scope.DiScope
import com.zendevia.imageloading.firework.imageLoaderModule

internal object MoreViewScopeConfig : (DiScope) -> Unit by { scope ->
    scope.module(imageLoaderModule)
    scope.module(MoreViewViewModelModule)
}

/** A new scope for one "more" button. */
internal fun getMoreViewScope(): DiScope = DiScope().also(MoreViewScopeConfig)
