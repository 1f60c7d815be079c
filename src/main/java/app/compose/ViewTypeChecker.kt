package app.compose

import android.view.View

/** Tells Compose hosts from plain views. */
fun interface ViewTypeChecker {
    fun isComposeView(view: View): Boolean

    /** A view that hands its children to another renderer; none unless the checker says so. */
    fun isViewsHandler(view: View): Boolean = false
}
