package app.telemetry

import android.view.View

data class GestureTarget(
        val view: View,
        val payload: GesturePayload,
        val isUnresponsive: Boolean
) {
    companion object {
        /** The payload of a click on an Android view. */
        val CLICK_KIND: GesturePayload = object : GesturePayload {}

        /**
         * Single shared payload instance with no members.
         */
        val EMPTY: GesturePayload = object :
            GesturePayload {}
    }

    interface GesturePayload
}
