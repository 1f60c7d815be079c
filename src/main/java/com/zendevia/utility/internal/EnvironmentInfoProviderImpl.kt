/*
 * Reports device, locale, display and host app details through getters that are evaluated again on
 * every read, with nothing cached.
 */
package com.zendevia.utility.internal

import android.content.Context
import android.content.res.Resources
import android.os.Build
import android.os.LocaleList
import androidx.core.os.ConfigurationCompat
import com.zendevia.utility.EnvironmentInfoProvider
import com.zendevia.utility.getPackageInfoCompat
import java.util.Locale

internal class EnvironmentInfoProviderImpl(
    private val context: Context
) : EnvironmentInfoProvider {

    /**
     * Locale strings use hyphens, so en_US becomes en-US.
     */
    override val language: String
        get() = Locale.getDefault().toString().replace("_", "-")

    override val OS: String
        get() = "android"

    override val platform: String
        get() = "android_sdk"

    override val osVersion: String
        get() = Build.VERSION.RELEASE

    override val countryCode: String
        get() {
            // Reads the first locale of the system resources, not of the app's configuration, so
            // an app-level locale override does not change the country.
            val current = ConfigurationCompat.getLocales(Resources.getSystem().configuration)[0]
            return current!!.country
        }

    override val displayWidth: Int
        get() = context.resources.displayMetrics.widthPixels

    override val displayHeight: Int
        get() = context.resources.displayMetrics.heightPixels

    /**
     * Gives comma-joined language tags such as en-US,fr-FR.
     */
    override val systemCommaSeparatedLocales: String
        get() = LocaleList.getDefault().toLanguageTags()

    override val hostAppVersionName: String?
        get() = context.getPackageInfoCompat().versionName
}
