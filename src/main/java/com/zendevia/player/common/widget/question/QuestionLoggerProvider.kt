/*
 * Supplies a PlayerLogger labelled "Interaction" and "Question", ignoring any parameters;
 * QuestionFeatureModule binds it through singleProvide.
 */
package com.zendevia.player.common.widget.question

import com.zendevia.di.common.ParametersHolder
import com.zendevia.player.common.PlayerLogger

internal object QuestionLoggerProvider : (ParametersHolder) -> PlayerLogger {

    override fun invoke(it: ParametersHolder): PlayerLogger {
        return PlayerLogger("Interaction", "Question")
    }
}
