package logging

import android.util.Log

/** Debug log of the React Native bridge parts. */
object BridgeLogger {
    @JvmStatic
    fun log(tag: String, msg: String) {
        Log.d(tag, msg)
    }
}
