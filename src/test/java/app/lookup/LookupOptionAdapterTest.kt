/*
 * Checks that LookupOptionAdapter binds each LookupOption to a row. The title shows the formatted
 * address, the subtitle joins postal code and municipality, the progress bar shows only for an
 * option flagged true, and clicking a row passes its address to the callback.
 */
package app.lookup

import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.evtelio.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import u7.LookupAddress

@RunWith(RobolectricTestRunner::class)
class LookupOptionAdapterTest {
    @Test
    fun bindsRowsAndReportsTheClickedAddress() {
        val clicked = ArrayList<LookupAddress?>()
        val adapter = LookupOptionAdapter { clicked.add(it) }
        val home = LookupAddress("12345", "Town", null, "Main St 1, 12345 Town", LookupAddress.Location(1.0, 2.0))
        // The second row's postal code is blank, so its subtitle falls back to the municipality
        // alone.
        adapter.submitList(listOf(LookupOption(home, true), LookupOption(home.copy(postalCode = " "), false)))
        val parent = FrameLayout(RuntimeEnvironment.getApplication())
        // Rows are created and bound by hand, without a RecyclerView, so each holder's itemView
        // can be inspected directly.
        val rows = (0..1).map { i -> adapter.onCreateViewHolder(parent, 0).also { adapter.onBindViewHolder(it, i) }.itemView }
        assertEquals("Main St 1, 12345 Town", rows[0].findViewById<TextView>(R.id.title).text.toString())
        assertEquals("12345 Town", rows[0].findViewById<TextView>(R.id.subtitle).text.toString())
        assertEquals("Town", rows[1].findViewById<TextView>(R.id.subtitle).text.toString())
        assertEquals(View.VISIBLE, rows[0].findViewById<View>(R.id.progressBar).visibility)
        assertEquals(View.GONE, rows[1].findViewById<View>(R.id.progressBar).visibility)
        rows[1].performClick()
        assertEquals(listOf(home.copy(postalCode = " ")), clicked)
    }
}
