/*
 * Supplies the same Activity it was constructed with, ignoring any parameters passed in.
 */
package com.zendevia.player.pager

import android.app.Activity
import com.zendevia.di.common.ParametersHolder

internal class ActivityProvider(private val activity: Activity) : (ParametersHolder) -> Activity {

    override fun invoke(parameters: ParametersHolder): Activity = activity
}
