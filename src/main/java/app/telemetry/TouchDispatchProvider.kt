/*
 * Supplies a touch interceptor that reports each motion event to WindowCallbacks before normal
 * dispatch continues. Each invoke() builds a fresh interceptor around the same callbacks.
 */
package app.telemetry

import android.view.MotionEvent
import curtains.DispatchState
import curtains.TouchEventInterceptor

class TouchDispatchProvider(private val gestureHandler: WindowCallbacks) : () -> TouchEventInterceptor {
    override fun invoke(): TouchEventInterceptor = TouchEventInterceptor { event, dispatch ->
        dispatchTouch(gestureHandler, event, dispatch)
    }

    companion object {
        fun dispatchTouch(
            windowCallbacks: WindowCallbacks,
            event: MotionEvent,
            dispatch: (MotionEvent) -> DispatchState
        ): DispatchState {
            // Runs before dispatch, so the callbacks see the event whatever dispatch returns, and
            // that result is passed back unchanged.
            windowCallbacks.onMotionEvent(event)

            return dispatch(event)
        }
    }
}
