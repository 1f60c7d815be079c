/*
 * Supplies the host app's display label from the package manager, which UserAgentInfoHelperImpl
 * reads lazily.
 */
package com.zendevia.useragent.internal

import com.zendevia.utility.getApplicationInfoCompat

/**
 * A class that retrieves the application name.
 */
@Suppress("SwallowedException")
internal class ApplicationNameProvider(private val helper: UserAgentInfoHelperImpl) : () -> String {
    override fun invoke(): String {
        // Any failure while reading the application info or its label gives an empty string
        // instead of an exception.
        return runCatching {
            val applicationInfo = helper.context.getApplicationInfoCompat()
            helper.context.packageManager
                .getApplicationLabel(applicationInfo).toString()
        }.getOrDefault("")
    }
}
