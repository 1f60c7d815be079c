package com.zendevia.common.locale;

import java.util.Locale;

/** The locale the SDK shows and sends (Kotlin callers read it as {@code locale} or {@code getLocale()}). */
public interface LocaleProvider {
    Locale getLocale();
}
