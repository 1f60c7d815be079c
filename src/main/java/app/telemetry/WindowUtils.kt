package app.telemetry

import android.app.Activity
import android.content.ContextWrapper
import android.view.View
import android.view.Window

object WindowUtils {
    /** The window of the activity that the view belongs to. */
    fun findWindow(view: View): Window? =
        generateSequence(view.context) { (it as? ContextWrapper)?.baseContext }.filterIsInstance<Activity>().firstOrNull()?.window
}

/** The replay's settings, the view cache and the tree builder that MultiWindowCapturer is made with; no member is called. */
class NorlaVoConfiguration

class ViewCache

class ViewTreeBuilder(private val viewCache: ViewCache)
