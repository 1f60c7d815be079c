/*
 * Rejects every view and parent pair: accept returns false whatever it is given.
 */
package app.telemetry

import android.view.View
import android.view.ViewGroup
import app.compose.ViewTypeChecker

internal class FalseViewFilter(viewTypeChecker: ViewTypeChecker?) : ViewFilter {

    override fun accept(
        thisView: View,
        withThisParent: ViewGroup
    ): Boolean {
        return false
    }
}
