/*
 * Keeps an app-chosen locale override in SharedPreferences and applies it to contexts. setLocale
 * checks a tag such as "en" or "pt-BR" against the JVM's available locales and stores it in memory
 * and in prefs, or clears it for blank input. wrapContext then builds a configuration context for
 * that locale, or for the locale captured at construction, and also changes the JVM default
 * locale. refreshActivity removes modal fragments and recreates the activity so the change shows.
 * One instance is shared through the SingletonHolder companion.
 */
package app.support

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import android.content.res.Configuration
import androidx.fragment.app.FragmentActivity
import ui.ModalFragment
import java.util.Locale

class LocaleManager private constructor(context: Context) {

    private val prefsLazy: Lazy<SharedPreferences> = lazy {
        context.getSharedPreferences("fw_locale_sp", Context.MODE_PRIVATE)
    }

    private fun getPrefs(): SharedPreferences {
        return prefsLazy.value
    }

    fun isSameLocale(locale: String?): Boolean {
        // Null and blank both mean "no override". Otherwise the strings are compared exactly, so
        // "en-US" and "en_US" count as different.
        if (locale.isNullOrBlank() && savedLocale.isNullOrBlank()) {
            return true
        }
        if (savedLocale != locale) {
            return false
        }
        return true
    }

    private fun isAvailableLocale(locale: String?): Boolean {
        locale ?: return false
        val locales = Locale.getAvailableLocales()
        if (locale.contains("-")) {
            // "pt-BR" becomes Locale("pt", "BR"). Parts after the second are ignored, and a tag
            // with underscores is treated as a language only.
            val list = locale.split("-")
            if (list.size > 1) {
                return locales.contains(Locale(list[0], list[1]))
            }
        }
        return locales.contains(Locale(locale))
    }

    private fun createLocaleContext(context: Context, locale: Locale): Context {
        // The context's own configuration object is changed and also pushed into its resources, so
        // the original context picks up the locale as well as the returned one.
        val config = context.resources.configuration
        config.setLocale(locale)
        config.setLayoutDirection(locale)

        val result = context.createConfigurationContext(config)

        context.resources.updateConfiguration(config, context.resources.displayMetrics)
        return result
    }

    private fun parseLocale(locale: String): Locale {
        if (locale.contains("-")) {
            val list = locale.split("-")
            if (list.size > 1) {
                return Locale(list[0], list[1])
            }
        }
        return Locale(locale)
    }

    private fun persistLocale(locale: String?) {
        if (locale.isNullOrBlank()) {
            getPrefs().edit().apply {
                remove("fw_locale_key")
                apply()
            }
        } else {
            getPrefs().edit().apply {
                putString("fw_locale_key", locale)
                apply()
            }
        }
    }

    /**
     * Read once during construction. This works because prefsLazy is declared above; a property
     * declared below would still be null when this initializer runs.
     */
    private var savedLocale: String? =
        getPrefs().getString("fw_locale_key", null)
    /**
     * Captured before wrapContext ever calls Locale.setDefault, so clearing the override restores
     * the locale the process started with.
     */
    private val defaultLocale: Locale = Locale.getDefault()

    fun setLocale(locale: String?): Boolean {
        // Returns true both when nothing changed and after a successful change. It returns false
        // only for a non-blank tag that is unavailable, which leaves all state untouched.
        if (isSameLocale(locale)) return true
        if (locale.isNullOrBlank()) {
            savedLocale = null
        } else if (isAvailableLocale(locale)) {
            savedLocale = locale
        } else return false
        // apply() writes the prefs asynchronously, but savedLocale is already updated, so later
        // wrapContext calls see the new value at once.
        persistLocale(locale)
        return true
    }

    fun refreshActivity(activity: Activity?) {
        if (activity is FragmentActivity) {
            val fragments = activity.supportFragmentManager.fragments
            for (fragment in fragments) {
                // Only ModalFragment instances whose isModal() is true are removed. recreate()
                // restores the other fragments.
                if (fragment is ModalFragment && fragment.isModal()) {
                    FragmentRemover.removeFragment(activity, fragment)
                }
            }
        }
        activity?.recreate()
    }

    fun wrapContext(baseContext: Context): Context {
        val activeLocale = savedLocale
        val targetLocale: Locale
        // With no override, the JVM default is reset to the construction-time locale, which undoes
        // an earlier Locale.setDefault.
        if (activeLocale.isNullOrBlank()) {
            Locale.setDefault(defaultLocale)
            targetLocale = defaultLocale
        } else {
            targetLocale = parseLocale(activeLocale)
            Locale.setDefault(targetLocale)
        }
        return createLocaleContext(baseContext, targetLocale)
    }

    companion object : SingletonHolder<LocaleManager, Context>(::LocaleManager)

}
