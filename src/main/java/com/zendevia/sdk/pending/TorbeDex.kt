/* Placeholder (issue 7, see README.txt): sdk/TorbeDex.kt waits for the player launcher (issue 6), Livestream (8) and
   ViewOptions (5); until then the bridge reaches the shopping service through this part of it. Delete this file when
   sdk/TorbeDex.kt comes into the build. */
package com.zendevia.sdk

import com.zendevia.di.GlobalDiScope
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.lazy.SynchronizedLazyImpl
import com.zendevia.shopping.Shopping

object TorbeDex {
    private val shoppingLazy: Lazy<Shopping> = SynchronizedLazyImpl<Shopping>({
        (GlobalDiScope.provide(createKey("", Shopping::class.java), ParametersHolder())
            ?: error("No value found for type " + Shopping::class.java)) as Shopping
    }, null)

    @JvmStatic
    val shopping: Shopping
        get() = shoppingLazy.value
}
