package com.zendevia.shopping.internal

import android.content.Context
import com.zendevia.shopping.internal.log.ShoppingLogger

/** What product details need to open a product page in the browser: a context and where to log a failure. */
internal class BrowserLauncher(val context: Context, shoppingLogger: ShoppingLogger) {
    val logger: ShoppingLogger = shoppingLogger
}
