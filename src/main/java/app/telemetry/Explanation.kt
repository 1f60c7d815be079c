package app.telemetry

import android.app.Dialog
import android.content.Context
import android.view.View
import android.view.ViewGroup

/** Shows why a setting matters; told once the user dismissed it. */
interface ExplanationPresenter {
    fun dismiss()
    fun setCallback(callback: ExplanationCallback)
}

/** Told whether the user accepted the explanation. */
typealias ExplanationCallback = (Boolean) -> Unit

/** The dialog an ExplanationPresenter shows. */
class ExplanationDialog(context: Context) : Dialog(context)

/** Decides whether a view goes into the captured tree under its parent. */
interface ViewFilter {
    fun accept(thisView: View, withThisParent: ViewGroup): Boolean
}

/** How a captured view is turned into a replay node. */
open class ViewProcessType
