/*
 * Exercises the touch pipeline. TouchCapture receives MotionEvents, the GestureActivityTracker
 * listening to it classifies each finished gesture and dispatches a ViewEvent to the manager, and
 * the test drains the results. The fields are built in order because the tracker takes the capture
 * and the manager. The tests cover classification by movement, duration and speed, cancel
 * handling, a duplicate listener and detach, and the TouchThrottler's collapsing of repeated
 * schedules on the main looper.
 */
package app.telemetry

import android.app.Application
import android.os.Looper
import android.view.MotionEvent
import android.view.ViewConfiguration
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class TouchStackTest {
    private val application = RuntimeEnvironment.getApplication()
    private val capture = TouchCapture()
    private val manager = EventsProvidersManager()
    private val tracker = GestureActivityTracker(application, capture, manager)
    /**
     * Touch slop in pixels for this configuration; a movement shorter than this counts as no
     * movement.
     */
    private val slop = ViewConfiguration.get(application).scaledTouchSlop

    /**
     * Sends a down, one move at the midpoint halfway through, and an up at the end. A gesture's
     * distance and duration are therefore fixed by its endpoints and by millis.
     */
    private fun gesture(fromX: Float, fromY: Float, toX: Float, toY: Float, millis: Long) {
        capture.onTouchEvent(MotionEvent.obtain(1000, 1000, MotionEvent.ACTION_DOWN, fromX, fromY, 0))
        capture.onTouchEvent(MotionEvent.obtain(1000, 1000 + millis / 2, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, (fromY + toY) / 2, 0))
        capture.onTouchEvent(MotionEvent.obtain(1000, 1000 + millis, MotionEvent.ACTION_UP, toX, toY, 0))
    }

    /**
     * Every record drained here must be a ViewEvent; the cast fails on any other kind.
     */
    private fun results() = manager.drain().map { (it as ViewEvent).result }

    @Test
    fun gesturesAreClassifiedByMovementDurationAndSpeed() {
        gesture(100f, 200f, 100f + slop / 2, 200f, 50) // within the slop, short
        // No movement at all, but held past the long-press timeout.
        gesture(100f, 200f, 100f, 200f, ViewConfiguration.getLongPressTimeout() + 100L)
        gesture(300f, 300f, 100f, 310f, 2000) // slow, mostly to the left
        gesture(300f, 300f, 310f, 500f, 2000)
        gesture(300f, 300f, 290f, 100f, 2000)
        gesture(100f, 300f, 400f, 300f, 20) // fast to the right
        val results = results()
        // The short still touch and the long press get codes of their own, the three slow moves
        // share one code, and the fast move gets another.
        assertEquals(listOf(6, 8, 9, 9, 9, 10), results.map { it.type })
        assertEquals(listOf(100, 200), listOf(results[0].startX, results[0].startY)) // the heatmap position: where it went down
        // One direction code for each slow move and the fast one, following each move's larger
        // axis: mostly left, mostly down, mostly up, then right.
        assertEquals(listOf(3, 2, 1, 4), results.drop(2).map { it.direction })
    }

    @Test
    fun aCancelledGestureGivesNothingAndAListenerSeesEachTouchOnce() {
        // Adds a second weak reference to the same tracker; the test still expects one result per
        // gesture, not two.
        capture.listeners.add(java.lang.ref.WeakReference(tracker)) // as on a resume: the tracker is listed twice
        capture.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10f, 10f, 0))
        // The cancel ends the gesture, so the up that follows has no down to pair with and yields
        // nothing.
        capture.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_CANCEL, 10f, 10f, 0))
        capture.onTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 10f, 10f, 0))
        assertEquals(emptyList<GestureResult>(), results())
        gesture(10f, 10f, 10f, 10f, 10)
        assertEquals(1, results().size)
        // After detach the tracker gets no more touches, so a whole gesture gives no result.
        tracker.detach()
        gesture(10f, 10f, 10f, 10f, 10)
        assertEquals(emptyList<GestureResult>(), results())
    }

    @Test
    fun theThrottlerRunsOnceForTheSchedulesOfItsDelay() {
        var runs = 0
        val run = Runnable { runs++ }
        val throttler = TouchThrottler(100)
        // Three schedules in a row while one is pending collapse into a single run.
        repeat(3) { throttler.schedule(run, throttler.delayMs) }
        // The looper clock is moved by hand: at 99 ms nothing has run, and at 100 ms exactly one
        // run has.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(99))
        assertEquals(0, runs)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1))
        assertEquals(1, runs)
        // A schedule after the run starts a new 100 ms wait that ends in a second run.
        throttler.schedule(run, throttler.delayMs)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        assertEquals(2, runs)
    }
}
