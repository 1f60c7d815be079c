package activityhelper

import android.app.Activity
import android.content.Intent
import java.lang.ref.WeakReference
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Fronts the payment flow for the host activity: it keeps the activity that launches payment screens,
 * and hands redirect intents and activity results to the handlers that the payment flow registers.
 */
object ActivityShieldHelper {
    fun interface IntentHandler {
        /** Returns true when the intent was meant for this handler. */
        fun handleIntent(intent: Intent): Boolean
    }

    fun interface ResultHandler {
        fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?)
    }

    private var launcher = WeakReference<Activity>(null)
    private val intentHandlers = CopyOnWriteArrayList<IntentHandler>()
    private val resultHandlers = CopyOnWriteArrayList<ResultHandler>()

    val launcherActivity: Activity?
        get() = launcher.get()

    fun initialize(activity: Activity) {
        launcher = WeakReference(activity)
    }

    fun addIntentHandler(handler: IntentHandler) = intentHandlers.add(handler)

    fun addResultHandler(handler: ResultHandler) = resultHandlers.add(handler)

    fun handleNewIntent(intent: Intent): Boolean = intentHandlers.any { it.handleIntent(intent) }

    fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        resultHandlers.forEach { it.handleActivityResult(requestCode, resultCode, data) }
    }
}
