/*
 * Resolves the ToggleHub from the global DI scope, throwing IllegalStateException if none is
 * registered, then suspends on its init.
 */
package com.zendevia.sdk

import com.zendevia.di.GlobalDiScope
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.featuretoggle.ToggleHub

internal suspend fun initToggleHub() {
    val holder = ParametersHolder()
    val key = createKey("", ToggleHub::class.java)
    val toggleHub = (GlobalDiScope.provide(key, holder)
        ?: error("No value found for type " + ToggleHub::class.java))
    toggleHub.init()
}
