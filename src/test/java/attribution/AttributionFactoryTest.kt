/*
 * Checks that AttributionFactory takes width and height from the click Rect and touch coordinates
 * from the PointF, and passes audit data through. When those arguments are null, the derived
 * fields stay unset.
 */
package attribution

import android.graphics.PointF
import android.graphics.Rect
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AttributionFactoryTest {
    @Test
    fun sizeAndTouchComeFromTheClickOrStayUnset() {
        val audit = mapOf("a" to 1)
        val data = AttributionFactory.create(mapOf("c" to 1), mapOf("s" to 2), audit, null,
            Rect(10, 20, 110, 70), "https://shop.example/p", PointF(5f, 6f), null, "feed", true, null)
        // Rect(10, 20, 110, 70) is 110 − 10 = 100 wide and 70 − 20 = 50 tall.
        assertEquals(100, data.width)
        assertEquals(50, data.height)
        assertEquals(6f, data.touchY)
        assertEquals(audit, data.auditData)
        // With every optional argument null, no size or touch is derived.
        val bare = AttributionFactory.create(emptyMap<Any, Any>(), emptyMap<Any, Any>(), null, null, null, null, null, null, null, false, null)
        assertNull(bare.width)
        assertNull(bare.touchX)
    }
}
