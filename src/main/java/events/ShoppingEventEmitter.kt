package events

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReactContext
import com.facebook.react.bridge.WritableMap
import com.facebook.react.uimanager.events.RCTEventEmitter
import enums.StoryBlockEvent

/** Sends the bridge's events to JS: view events go to the view's JS tag through RCTEventEmitter. */
object ShoppingEventEmitter {
    private fun sendViewEvent(context: ReactContext, viewId: Int, event: StoryBlockEvent, payload: WritableMap = Arguments.createMap()) {
        context.getJSModule(RCTEventEmitter::class.java).receiveEvent(viewId, event.eventName, payload)
    }

    fun sendGetFeedId(context: ReactContext, viewId: Int, feedId: String?) =
        sendViewEvent(context, viewId, StoryBlockEvent.ValsaRaGetFeedId, Arguments.createMap().apply { putString("feedId", feedId) })

    fun sendEmptyFeed(context: ReactContext, viewId: Int) = sendViewEvent(context, viewId, StoryBlockEvent.ValsaRaEmpty)

    fun sendLoadFinished(context: ReactContext, viewId: Int) = sendViewEvent(context, viewId, StoryBlockEvent.ValsaRaLoadFinished)

    fun sendLoadError(context: ReactContext, viewId: Int, name: String?, reason: String?) =
        sendViewEvent(context, viewId, StoryBlockEvent.ValsaRaLoadFinished, Arguments.createMap().apply {
            putMap("error", Arguments.createMap().apply { putString("name", name); putString("reason", reason) })
        })
}
