/*
 * Supplies the mobile network operator name from TelephonyManager to UserAgentInfoHelperImpl.
 */
package com.zendevia.useragent.internal

import android.content.Context
import android.telephony.TelephonyManager

/**
 * The same as [ApplicationNameProvider], but for carrier name
 */
@Suppress("SwallowedException")
internal class CarrierNameProvider(private val helper: UserAgentInfoHelperImpl) : () -> String? {
    override fun invoke(): String? {
        // The inner return leaves invoke directly with the operator name; only a thrown exception,
        // such as a failed cast, reaches getOrDefault and gives an empty string.
        return runCatching {
            val tm = helper.context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            return tm.networkOperatorName
        }.getOrDefault("")
    }
}
