/*
 * Builds the shopping feature's dependency-injection module, where each inject() argument is
 * resolved from another registration when that service is looked up.
 */
package com.zendevia.shopping

import androidx.recyclerview.widget.PagerSnapHelper
import com.zendevia.di.functions.module
import com.zendevia.di.module.DiModule
import com.zendevia.shopping.internal.AvailabilityChecker
import com.zendevia.shopping.internal.BrowserLauncher
import com.zendevia.shopping.internal.ShoppingImpl
import com.zendevia.shopping.internal.log.ShoppingLogger
import com.zendevia.shopping.internal.utils.ContextResourceHelper

val shoppingFeatureModule: DiModule = module {
    singleProvide { ShoppingLogger() }
    factoryProvide { AvailabilityChecker(shoppingLogger = inject()) }
    factoryProvide { PagerSnapHelper() }
    singleProvide {
        ShoppingImpl(purchaseTracker = inject())
    }
    // Shopping delegates to the ShoppingImpl registration instead of constructing a second
    // instance.
    singleProvide<Shopping> { inject<ShoppingImpl>() }
    factoryProvide {
        BrowserLauncher(
            context = inject(),
            shoppingLogger = inject()
        )
    }
    factoryProvide { ContextResourceHelper(inject()) }
    // ShoppingEventsMapper is referenced without a constructor call, so every resolution returns
    // that same object.
    factoryProvide { ShoppingEventsMapper }
}
