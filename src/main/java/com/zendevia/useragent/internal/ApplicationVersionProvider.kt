/*
 * Supplies the host app's versionName to UserAgentInfoHelperImpl through the helper's context.
 */
package com.zendevia.useragent.internal

import com.zendevia.utility.getPackageInfoCompat

/**
 * The same as [ApplicationNameProvider], but for version
 */
@Suppress("SwallowedException")
internal class ApplicationVersionProvider(private val helper: UserAgentInfoHelperImpl) : () -> String? {
    override fun invoke(): String? {
        // A failed lookup gives an empty string, but a missing versionName still comes back as
        // null.
        return runCatching {
            helper.context.getPackageInfoCompat().versionName
        }.getOrDefault("")
    }
}
