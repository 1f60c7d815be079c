/*
 * Runs impression checks on a RecyclerView through an ImpressionTimer. init or initWithOutSchedule
 * attaches the tracker to a list, and scheduleCheck starts the timer. When the timer fires,
 * visibleItems collects the positions at or above the threshold together with their readiness, and
 * only the ready positions go to the callback. The tracker holds one list at a time, and each init
 * first calls destroy, which cancels the timer, removes the scroll listener and drops the
 * callback.
 */
package com.zendevia.uikit.util.impressions

import androidx.recyclerview.widget.RecyclerView

/**
 * Reports the adapter positions of the list items that stayed at least [thresholdPercentage]
 * visible (and met every [ItemViewReadyCriterion]) for [durationMillis] after a check was
 * scheduled. With `shouldRepeat`, each scroll that comes to rest schedules a check, and a check
 * that found visible items not yet ready is scheduled again.
 */
internal class RecyclerViewItemsImpressionsTracker(
    private val thresholdPercentage: Int,
    private val durationMillis: Long,
    private val timer: ImpressionTimer,
) {
    private var recyclerView: RecyclerView? = null
    private var criteria: List<ItemViewReadyCriterion> = emptyList()
    private var isHorizontal = false
    private var shouldRepeat = true
    private var callback: ((Set<Int>) -> Unit)? = null

    /**
     * Any scroll state other than idle cancels the pending check, so items count only after the
     * list has been still for the whole duration.
     */
    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE) scheduleCheck(shouldRepeat) else timer.cancelRecord()
        }
    }

    fun init(
        recyclerView: RecyclerView,
        itemViewReadyCriteria: List<ItemViewReadyCriterion> = emptyList(),
        shouldRepeat: Boolean = true,
        impressionViewedCallback: (Set<Int>) -> Unit,
    ) {
        // The orientation is read from the layout manager, and a list without one is treated as
        // vertical.
        val horizontal = recyclerView.layoutManager?.canScrollHorizontally() == true
        initWithOutSchedule(recyclerView, horizontal, shouldRepeat, itemViewReadyCriteria, impressionViewedCallback)
        scheduleCheck(shouldRepeat)
    }

    fun initWithOutSchedule(
        recyclerView: RecyclerView,
        isHorizontal: Boolean = false,
        shouldRepeat: Boolean = true,
        itemViewReadyCriteria: List<ItemViewReadyCriterion> = emptyList(),
        impressionViewedCallback: (Set<Int>) -> Unit,
    ) {
        destroy()
        this.recyclerView = recyclerView
        this.isHorizontal = isHorizontal
        this.shouldRepeat = shouldRepeat
        criteria = itemViewReadyCriteria
        callback = impressionViewedCallback
        // Without shouldRepeat no scroll listener is added, so checks start only when scheduled
        // explicitly.
        if (shouldRepeat) recyclerView.addOnScrollListener(scrollListener)
    }

    /**
     * Runs a single check that is not repeated, even if some visible items are not ready.
     */
    fun scheduleImpressionsCheckNoRepeat() = scheduleCheck(false)

    fun cancelImpressionsCheck() = timer.cancelRecord()

    /** Adapter positions of the items at least [thresholdPercentage] visible now. */
    fun getViewPortItemsPositions(): Set<Int> = visibleItems().keys

    private fun visibleItems(): Map<Int, Boolean> {
        val rv = recyclerView ?: return emptyMap()
        val items = LinkedHashMap<Int, Boolean>()
        // Only attached children are examined, so the result covers at most the laid-out items.
        for (i in 0 until rv.childCount) {
            val child = rv.getChildAt(i)
            val position = rv.getChildAdapterPosition(child)
            // Children with no adapter position, such as items being added or removed, are
            // skipped.
            if (position == RecyclerView.NO_POSITION || visiblePercentage(child, isHorizontal) < thresholdPercentage) continue
            // With no criteria, all() is true, so every visible item counts as ready.
            items[position] = criteria.all { it.isReady(child) }
        }
        return items
    }

    private fun scheduleCheck(repeat: Boolean) {
        // After destroy, no timer is started.
        if (recyclerView == null) return
        timer.startRecord(durationMillis) {
            val items = visibleItems()
            val ready = items.filterValues { it }.keys
            if (ready.isNotEmpty()) callback?.invoke(ready)
            // For example, with 3 items visible and 2 ready, the callback gets those 2 positions
            // and the check is scheduled again, reporting them again next time; the repeats stop
            // once all 3 are ready.
            if (repeat && ready.size < items.size) scheduleCheck(true)
        }
    }

    fun destroy() {
        timer.cancelRecord()
        recyclerView?.removeOnScrollListener(scrollListener)
        recyclerView = null
        callback = null
    }
}
