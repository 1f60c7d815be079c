/*
 * Checks the two impression trackers the SDK provides, one for a single view and one for the items
 * of a RecyclerView. Both are resolved from the global scope with the same parameters: a 50
 * percent visibility threshold and a 1000 ms duration. The tests advance the main looper's clock
 * by hand so each timing step can be traced.
 */
package com.zendevia.uikit

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zendevia.di.GlobalDiScope
import com.zendevia.di.common.DiParameter
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.sdk.FireworkIoc
import com.zendevia.sdk.startSdk
import com.zendevia.uikit.util.impressions.ItemViewReadyCriterion
import com.zendevia.uikit.util.impressions.RecyclerViewItemsImpressionsTracker
import com.zendevia.uikit.util.impressions.ViewImpressionsTracker
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ImpressionsTest {
    @After
    fun tearDown() {
        System.clearProperty(FireworkIoc.BASE_URL_PROPERTY)
    }

    /**
     * Parameters matched by qualifier name: a 50 percent visibility threshold and a duration of
     * 1000 ms.
     */
    private val params = ParametersHolder(listOf(
        DiParameter(50, "IMPRESSION_VISIBILITY_PERCENTAGE_THRESHOLD_QUALIFIER"),
        DiParameter(1000L, "IMPRESSION_DURATION_MILLIS_QUALIFIER"),
    ))

    /**
     * Advances the main looper's clock by the given milliseconds and runs every task due by then.
     */
    private fun idle(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    /**
     * Lays the content out at 300 by 300 px in a freshly set-up activity and lets 10 ms pass so
     * layout can run.
     */
    private fun screen(content: View): Activity = Robolectric.buildActivity(Activity::class.java).setup().get().apply {
        setContentView(FrameLayout(this).apply { addView(content, FrameLayout.LayoutParams(300, 300)) })
        idle(10)
    }

    @Test
    fun viewImpressionNeedsTheWholeDurationInView() {
        startSdk().use {
            val tracker = GlobalDiScope.provide(createKey("", ViewImpressionsTracker::class.java), params)!!
            // The activity behind this view's context is never set up; screen places the view in a
            // separate, visible activity.
            val view = View(Robolectric.buildActivity(Activity::class.java).get())
            screen(view)
            var impressions = 0
            tracker.init(view) { impressions++ }
            // 600 ms in view, which is less than the 1000 ms needed.
            idle(600)
            // Hidden before the second is up: the record starts again once it is back.
            view.visibility = View.GONE
            idle(10)
            view.visibility = View.VISIBLE
            // The view has been in view for 1200 ms in total but only 600 ms since it came back,
            // so there is no impression yet.
            idle(600)
            assertEquals(0, impressions)
            // Another 500 ms makes 1100 ms since the view returned, which passes the one-second
            // mark.
            idle(500)
            assertEquals(1, impressions)
            // Staying in view longer adds no second impression.
            idle(3000)
            assertEquals(1, impressions)
        }
    }

    @Test
    fun listItemsAreReportedOnceVisibleAndReady() {
        startSdk().use {
            val tracker = GlobalDiScope.provide(createKey("", RecyclerViewItemsImpressionsTracker::class.java), params)!!
            val activity = Robolectric.buildActivity(Activity::class.java).get()
            val list = RecyclerView(activity).apply {
                layoutManager = LinearLayoutManager(activity)
                adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
                    // 20 items of 100 px each, far more than the 300 px list can show.
                    override fun getItemCount() = 20
                    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
                        object : RecyclerView.ViewHolder(View(parent.context).apply { layoutParams = ViewGroup.LayoutParams(300, 100) }) {}
                    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                        // The position is kept in the view's tag so the ready criterion can read
                        // it.
                        holder.itemView.tag = position
                    }
                }
            }
            screen(list)
            // Items 0-2 fill the 300 px list; item 3 is not on screen. Item 1 is not ready at first.
            val ready = mutableSetOf(0, 2)
            val reported = mutableListOf<Set<Int>>()
            // Each callback receives the set of positions reported in one pass.
            tracker.init(list, listOf(ItemViewReadyCriterion { it.tag in ready }), true) { reported += it }
            assertEquals(setOf(0, 1, 2), tracker.getViewPortItemsPositions())
            idle(1100)
            // After 1100 ms only the ready items 0 and 2 are reported, together in one set.
            assertEquals(listOf(setOf(0, 2)), reported)
            // Not every visible item was ready, so the check runs again.
            ready += 1
            idle(1100)
            // The second pass reports the whole viewport, 0, 1 and 2, including the items already
            // reported.
            assertEquals(listOf(setOf(0, 2), setOf(0, 1, 2)), reported)
            idle(3000)
            // Once every visible item is ready, no further reports follow.
            assertEquals(2, reported.size)
            tracker.destroy()
        }
    }
}
