package com.zendevia.common.locale.internal

import com.zendevia.common.locale.LocaleController
import com.zendevia.common.locale.LocaleProvider
import java.util.Locale

/** Holds the locale set by the host app; until one is set, the device's default. */
internal object LocaleHelper : LocaleProvider, LocaleController {
    @Volatile
    private var locale: Locale? = null

    override fun getLocale(): Locale = locale ?: Locale.getDefault()

    override fun setLocale(locale: Locale) {
        this.locale = locale
    }
}
