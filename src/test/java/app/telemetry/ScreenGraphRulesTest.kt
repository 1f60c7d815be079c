package app.telemetry

import android.graphics.Bitmap
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The rules of a screen graph's nodes: which ones flattening keeps, and how bitmaps are cut at the viewport. */
@RunWith(RobolectricTestRunner::class)
class ScreenGraphRulesTest {
    private fun node(x: Int, y: Int, w: Int, h: Int, visible: Boolean = true, vararg children: ViewNode) =
        ViewNode(JSONObject().put("x", x).put("y", y).put("width", w).put("height", h).put("visibility", visible), children.toList().takeIf { it.isNotEmpty() })

    @Test
    fun flatteningDropsGroupsCoveredByADescendantOrHiddenAndKeepsTheOthers() {
        val leaf = node(0, 0, 100, 100)
        val covered = node(10, 10, 50, 50, true, leaf)
        val hidden = node(0, 0, 300, 300, false, node(200, 200, 10, 10))
        val kept = node(0, 0, 500, 500, true, covered, hidden)
        val flat = NodeFlattener.flattenVisibleNodes(kept, false)
        assertEquals(1, flat.size)
        // the covered group and the hidden one are gone, their leaves stand in their place
        assertEquals(listOf(100, 10), flat[0].children!!.map { it.properties!!.getInt("width") })
        // the top node of a recycled tree is kept even when covered
        assertEquals(1, NodeFlattener.flattenVisibleNodes(covered, true).size)
        assertEquals(leaf.properties, NodeFlattener.flattenVisibleNodes(covered, false).single().properties)
    }

    @Test
    fun bitmapsAreCutAtTheViewportBottom() {
        val screen = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)
        val cropper = ViewportBitmapCropper(150, ScreenshotProcessor(), screen)
        fun view(y: Int, height: Int) = EventLogger().apply {
            descriptorJson = JSONObject().put("x", 0).put("y", y).put("width", 50).put("height", height).put("bmp", "old")
        }
        val below = view(160, 20).also(cropper)
        assertFalse(below.json.has("bmp"))
        val across = view(100, 80).also(cropper)
        assertEquals(50, across.json.getInt("height"))
        assertTrue(across.json.getString("bmp") != "old")
        val above = view(10, 20).also(cropper)
        assertEquals("old", above.json.getString("bmp"))
    }
}
