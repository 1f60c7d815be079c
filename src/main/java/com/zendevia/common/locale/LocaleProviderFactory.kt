/*
 * Resolves every LocaleProvider request to the same LocaleHelper object used for LocaleController
 * and ignores the parameters.
 */
package com.zendevia.common.locale

import com.zendevia.common.locale.internal.LocaleHelper
import com.zendevia.di.common.ParametersHolder

internal object LocaleProviderFactory: (ParametersHolder) -> LocaleProvider {
    override fun invoke(it: ParametersHolder): LocaleProvider = LocaleHelper
}
