package app.telemetry

import android.view.View

data class GestureTarget(
        val view: View,
        val payload: GesturePayload,
        val isUnresponsive: Boolean
) {
    companion object {
        /**
         * Single shared payload instance with no members.
         */
        val EMPTY: GesturePayload = object :
            GesturePayload {}
    }

    interface GesturePayload
}
