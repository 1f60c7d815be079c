/*
 * Sends a session start and several events through EventsProvidersManager, drains the records and
 * checks their proto fields. These are tap coordinates and the time since the session start, swipe
 * and fling directions, and the crash record's fields. A second session start shows that numbering
 * and timing restart from the new session.
 */
package app.telemetry

import app.urls.ResponseStream
import app.urls.Result
import org.junit.Assert.assertEquals
import org.junit.Test

class EventBuildersTest {
    @Test
    fun recordsAreNumberedAndTimedInTheirSessionAndMapTheirFields() {
        val manager = EventsProvidersManager()
        manager.dispatch(SessionStartEvent(1000, SessionStartReason.START_REASON_FORCED, false))
        manager.dispatch(ViewEvent(1250, GestureResult(GestureResult.TAP, 12, 34, 0)))
        manager.dispatch(ViewEvent(1300, GestureResult(GestureResult.SWIPE, 0, 0, GestureResult.LEFT)))
        manager.dispatch(ViewEvent(1400, GestureResult(GestureResult.FLING, 0, 0, GestureResult.UP)))
        manager.dispatch(CrashSrEvent(1500, 7, 500, "{\"message\":\"x\"}"))
        // drain returns the records in dispatch order, so the destructuring pairs each name with
        // its own event.
        val (start, tap, swipe, fling, crash) = manager.drain().map { it.toProto() }

        assertEquals(ResponseStream.StartReason.START_REASON_FORCED, start.policy.reason)
        assertEquals(listOf(1000L, false), listOf(start.policy.timestamp, start.policy.foreground))
        // The tap at 1250 in a session that started at 1000 is 1250 − 1000 = 250 ms in.
        assertEquals(listOf(12, 34, 250), listOf(tap.trace.flags.left, tap.trace.flags.right, tap.trace.startedAt.toInt()))
        assertEquals(Result.Direction.DIRECTION_LEFT, swipe.trace.summary.detail)
        assertEquals(Result.Direction.DIRECTION_UP, fling.trace.details.info)
        // The crash is the fifth record of its session (start, tap, swipe, fling, crash), so its
        // number is 5; the other three values come straight from the event.
        assertEquals(listOf(5L, 7L, 500L, "{\"message\":\"x\"}"), listOf(crash.timers.limit, crash.timers.size, crash.timers.offset, crash.timers.title))

        // a new session numbers and times its records from its own start
        manager.dispatch(SessionStartEvent(5000, SessionStartReason.START_REASON_REGULAR, true))
        manager.dispatch(TimedEvent(5100, 42))
        val route = manager.drain().last().toProto().route
        // 5100 − 5000 gives 100 ms relative time; 42 is the event's own value.
        assertEquals(listOf(100L, 42L), listOf(route.relativeTime, route.timestamp))
        manager.dispatch(CrashSrEvent(5200, 8, 200, "e"))
        // Start, timed event, crash: the crash is the third record of this session, so its number
        // is 3.
        assertEquals(3L, manager.drain().single().toProto().timers.limit)
    }
}
