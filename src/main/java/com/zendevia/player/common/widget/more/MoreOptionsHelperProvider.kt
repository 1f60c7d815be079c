/*
 * Builds a fresh MoreOptionsViewHelper and ignores the parameters it is handed.
 */
package com.zendevia.player.common.widget.more

import com.zendevia.di.common.ParametersHolder

internal object MoreOptionsHelperProvider : (ParametersHolder) -> MoreOptionsViewHelper by {
    MoreOptionsViewHelper()
}
