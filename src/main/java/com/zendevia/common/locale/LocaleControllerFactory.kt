/*
 * Resolves every LocaleController request to the shared LocaleHelper object and ignores the passed
 * parameters.
 */
package com.zendevia.common.locale

import com.zendevia.common.locale.internal.LocaleHelper
import com.zendevia.di.common.ParametersHolder

internal object LocaleControllerFactory: (ParametersHolder) -> LocaleController {
    override fun invoke(it: ParametersHolder): LocaleController = LocaleHelper
}
