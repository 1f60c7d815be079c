package app.compose

import android.view.View

/** Tells Compose hosts from plain views. */
fun interface ViewTypeChecker {
    fun isComposeView(view: View): Boolean
}
