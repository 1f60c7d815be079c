/*
 * Assembles the encoded user agent string from a base string and a bracketed list of tagged app,
 * device, carrier and locale values. App and carrier values come from providers that run once, on
 * first read, and are then cached. Build fields are copied at construction, while config and
 * locale values are read again on every access.
 */
package com.zendevia.useragent.internal

import android.content.Context
import android.os.Build
import com.zendevia.common.locale.LocaleProvider
import com.zendevia.useragent.UserAgentConfigProvider
import com.zendevia.useragent.UserAgentInfoHelper
import java.net.URLEncoder

internal class UserAgentInfoHelperImpl(
    internal val context: Context,
    private val configProvider: UserAgentConfigProvider,
    private val localeProvider: LocaleProvider
) : UserAgentInfoHelper {

    /**
     * The providers receive this, but lazy runs them only when a property is first read, which
     * happens after construction.
     */
    private val baseUserAgent by lazy(BaseUserAgentProvider)
    private val applicationName by lazy(ApplicationNameProvider(this))
    private val applicationVersionName by lazy(ApplicationVersionProvider(this))
    private val applicationPackageName by lazy(SimulatorCheck(this))
    private val deviceCarrier by lazy(CarrierNameProvider(this))

    private val deviceModel = Build.MODEL
    private val osVersion = Build.VERSION.RELEASE
    private val manufacturer = Build.MANUFACTURER

    override val userAgentInfo: String
        get() {
            val carrier = deviceCarrier
            val appName = applicationName
            val packageName = applicationPackageName
            val appVersion = applicationVersionName

            // Pairs are joined as [a;b;...] after the base string and then form-encoded as UTF-8.
            // Encoding turns spaces into +, which the replace changes to %20, while a literal + is
            // already %2B, so "x y" becomes "x%20y".
            return listOf(
                "FWBI" to packageName,
                "FWAN" to configProvider.productName,
                "FWAV" to configProvider.productVersion,
                "FWCN" to packageName,
                "FWCA" to appName,
                "FWCV" to appVersion,
                "FWCR" to carrier,
                "FWLC" to localeProvider.getLocale()
                    .toString()
                    .replace("_", "-"),
                "FWMD" to manufacturer,
                "FWSN" to "android",
                "FWSV" to osVersion,
                "FWDV" to deviceModel
            ).let { pairs ->
                "$baseUserAgent ${pairs.joinToString(";", "[", "]", transform = UserAgentPairFormatter)}"
            }
                .let { URLEncoder.encode(it, "utf-8") }
                .replace("+", "%20")
        }
}
