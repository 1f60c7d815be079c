/*
 * Registers MoreViewViewModelFactoryProvider in the module's factory map under the
 * MoreViewViewModel key.
 */
package com.zendevia.player.common.widget.more

import com.zendevia.di.common.createKey
import com.zendevia.di.module.DiModule

internal object MoreViewViewModelModule : (DiModule) -> Unit by {
    val key = createKey("", MoreViewViewModel::class.java)
    it.factories[key] = MoreViewViewModelFactoryProvider(it)
}
