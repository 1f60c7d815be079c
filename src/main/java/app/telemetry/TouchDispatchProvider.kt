package app.telemetry

import android.view.MotionEvent
import lu.b_2
import lu.e_2

class TouchDispatchProvider(private val gestureHandler: WindowCallbacks) : () -> e_2 {
    override fun invoke(): e_2 = e_2 { event, dispatch ->
        dispatchTouch(gestureHandler, event, dispatch)
    }

    companion object {
        fun dispatchTouch(
            windowCallbacks: WindowCallbacks,
            event: MotionEvent,
            dispatch: (MotionEvent) -> b_2
        ): b_2 {
            // The callback sees every event before dispatch, and the dispatch result is returned
            // unchanged.
            windowCallbacks.onMotionEvent(event)

            return dispatch(event)
        }
    }
}
