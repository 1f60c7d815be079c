/*
 * Declares the locale setter interface and exposes the locale DI module.
 */
package com.zendevia.common.locale

import com.zendevia.di.module.DiModule
import java.util.Locale

interface LocaleController {
    fun setLocale(locale: Locale)
}

val localeModule: DiModule.() -> Unit = LocaleModuleInit
