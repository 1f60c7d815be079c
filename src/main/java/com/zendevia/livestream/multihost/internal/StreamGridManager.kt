/*
 * Places streamer tiles in a FrameLayout using layout presets chosen by the number of streamers.
 * Each new uid gets an inflated tile with its own TextureView, stored in bindings, and each
 * addition triggers relayoutViews. That call rebuilds the container from the tiles whose uids are
 * in streamers, in streamers' order, and sizes each tile as fractions of the container.
 * applyScaledPositions repeats the sizing for an explicit width and height without re-adding
 * views. The streamers set picks both the preset and which tiles show, so a change to it takes
 * effect on the next relayout.
 */
package com.zendevia.livestream.multihost.internal

import android.content.Context
import android.transition.TransitionManager
import android.view.LayoutInflater
import android.view.TextureView
import android.view.View
import android.widget.FrameLayout
import com.zendevia.common.livestream.LivestreamStreamer
import com.zendevia.livestream.MultihostLivestreamLayout
import com.zendevia.livestream.multihost.R
import com.zendevia.livestream.multihost.databinding.FwMultihostUserViewBinding

internal class StreamGridManager(
    private val context: Context,
    private val layoutSettings: Map<Int, List<MultihostLivestreamLayout>>
) {

    // Container that holds the views of the streamers
    val root: SizeReportingFrameLayout = SizeReportingFrameLayout(this, context)

    // Map of UID to user view binding
    val bindings: LinkedHashMap<Int, FwMultihostUserViewBinding> = linkedMapOf()

    /**
     * Its size is the key into layoutSettings, and its uid order fixes each tile's slot in the
     * preset.
     */
    var streamers: Set<LivestreamStreamer> = emptySet()

    companion object {
        // Tint colors for the initial badge; UserViewBinder picks one from the username's hash.
        val INITIAL_COLORS = arrayOf(
            R.color.fw_multihost__initial_color_1,
            R.color.fw_multihost__initial_color_2,
            R.color.fw_multihost__initial_color_3,
            R.color.fw_multihost__initial_color_4,
            R.color.fw_multihost__initial_color_5,
            R.color.fw_multihost__initial_color_6
        )
    }

    /**
     * Inflate the view for the user and add it to the grid
     */
    fun createStreamerView(uid: Int): TextureView {
        // attachToRoot is false because the tile joins root only in relayoutViews, with explicit
        // params.
        val binding = FwMultihostUserViewBinding.inflate(
            LayoutInflater.from(context),
            root,
            false
        )
        val userView = TextureView(context)
        binding.userVideo.addView(userView)
        // A uid not yet in streamers gets a tile with no initial or name filled in.
        streamers.firstOrNull { it.uid == uid }?.let { streamer ->
            UserViewBinder.bindUser(binding, streamer)
        }

        // A repeated uid replaces the earlier binding for that uid.
        bindings[uid] = binding

        relayoutViews()
        return userView
    }

    /**
     * Layout the views in the grid according to selected layouts
     */
    fun relayoutViews() {
        // With no tiles the container is cleared; with no preset for the current streamer count
        // the existing views are left untouched.
        val layouts = if (bindings.isEmpty()) {
            root.removeAllViews()
            return
        } else {
            layoutSettings[streamers.size] ?: return
        }

        if (root.layoutDirection != View.LAYOUT_DIRECTION_RTL) {
            TransitionManager.beginDelayedTransition(root)
        }

        root.removeAllViews()

        // Index i takes preset layouts[i], so slots follow the streamers' order.
        filterLayoutsByStreamers(bindings).entries.forEachIndexed { index, entry ->
            val uid = entry.value
            val layout = layouts[index]
            // Example: with 2 streamers, a preset of {x 0, w 0.5} and {x 0.5, w 0.5}, and a 1080
            // px root, the tiles are 540 px wide at x 0 and x 540.
            val width = (layout.width * root.width).toInt()
            val height = (layout.height * root.height).toInt()

            val position = FrameLayout.LayoutParams(width, height)
            // Posted, so x, y and params are applied after this addView; the requestLayout calls
            // make the initial and name re-measure at the new size.
            uid.root.post {
                uid.root.x = (layout.xAxis * root.width).toFloat()
                uid.root.y = (layout.yAxis * root.height).toFloat()
                uid.root.layoutParams = position
                uid.userInitial.requestLayout()
                uid.userUsername.requestLayout()
            }
            // Added at its slot index with the same params that the posted block sets again.
            root.addView(uid.root, index, position)
        }
    }

    /**
     * Reposition and resize the views in the grid for the given size
     */
    fun applyScaledPositions(width: Int, height: Int) {
        if (bindings.isEmpty()) return

        val layouts = layoutSettings[streamers.size] ?: return
        // Because of this, later relayoutViews calls animate, since they skip the transition only
        // for right-to-left.
        root.layoutDirection = View.LAYOUT_DIRECTION_LTR

        filterLayoutsByStreamers(bindings).entries.forEachIndexed { index, entry ->
            val uid = entry.value
            val layout = layouts[index]
            // Scaled by the given width and height, not by root's current size.
            val x = (layout.xAxis * width).toFloat()
            val y = (layout.yAxis * height).toFloat()
            // These locals shadow the parameters; x and y above were already computed from the
            // parameters.
            val width = (layout.width * width).toInt()
            val height = (layout.height * height).toInt()

            val position = FrameLayout.LayoutParams(width, height)
            uid.root.post {
                uid.root.x = x
                uid.root.y = y
                uid.root.layoutParams = position
            }
        }
    }

    /**
     * Keep only the bindings of the current streamers, ordered as the streamers are
     */
    private fun filterLayoutsByStreamers(
        layouts: LinkedHashMap<Int, FwMultihostUserViewBinding>,
    ): Map<Int, FwMultihostUserViewBinding> {
        // With no streamers nothing is shown, even if tiles exist in bindings.
        if (streamers.isEmpty()) return emptyMap()

        val availableUids = streamers.map { it.uid }

        // Tiles for uids that are not in streamers are dropped from the result, but they stay in
        // bindings.
        return layouts
            .filter { availableUids.contains(it.key) }
            .toSortedMap(IndexComparator(availableUids))
    }
}
