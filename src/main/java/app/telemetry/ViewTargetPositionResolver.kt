/*
 * Converts a raw tap point on a view into dp coordinates, either relative to the screen under a
 * "[root]" spec or relative to the content of a scrolling container under spec "0". The view's
 * ancestor chain is walked to collect scroll trackers, innermost first. The outermost tracker
 * flagged main is picked. If it is a ViewScrollTracker whose view reference still yields a view,
 * that view becomes the container, and the tap is placed at the container's scroll offset plus the
 * tap's offset from the container's top-left corner.
 */
package app.telemetry

import android.view.View
import logging.Logger
import scroll.ScrollTracker

class ViewTargetPositionResolver(
    private val deviceInfo: DeviceInfo
) : TargetResolver {

    private val logger = Logger("TargetPositionResolverForViews")


    override fun resolve(
        target: GestureTarget,
        rawX: Int,
        rawY: Int
    ): Position? {
        logger.debug("Tap ${target.view.javaClass.simpleName}, $rawX, $rawY")

        val scrollSeq = target.view.parentScrollers()

        logger.debug("Parent scrollers: ${scrollSeq.joinToString()}")

        // Reversing puts the outermost tracker first, so an outer main scroller wins over an inner
        // one; if the chosen one has no usable view, no other tracker is tried.
        val scroller = scrollSeq.asReversed().firstOrNull { it.main }
        val container = scroller?.let {
            (scroller as? ViewScrollTracker)?.viewRef?.get()
        }

        return if (scroller == null || container == null) {
            // If we couldn't find a scrollable container for the view, use the root view
            val x0 = deviceInfo.toDp(rawX)
            val y0 = deviceInfo.toDp(rawY)

            logger.debug("Final pos $x0, $y0")

            Position(Position.Spec("[root]", Position.Coordinates(x0, y0)))
        } else {
            val containerLoc = IntArray(2)
            container.getLocationOnScreen(containerLoc)

            // Determine position within content by adding: scroller's scroll position + (x,y - view.location_top_left)
            val x1 = deviceInfo.toDp(scroller.doViewScrollX() + (rawX - containerLoc[0]))
            val y1 = deviceInfo.toDp(scroller.doViewScrollY() + (rawY - containerLoc[1]))

            logger.debug("Final pos $x1, $y1 inside ${container.javaClass.simpleName}: " +
                    "pos ${containerLoc[0]}, ${containerLoc[1]} / " +
                    "scroll ${scroller.doViewScrollX()}, ${scroller.doViewScrollY()}")

            Position(Position.Spec("0", Position.Coordinates(x1, y1)))
        }
    }


    // Scroll trackers of this view and all its parents, innermost first
    fun View.parentScrollers(): List<ScrollTracker> {
        val scrollers = ArrayList<ScrollTracker>()
        var view: View? = this
        while (view != null) {
            val tracker = ScrollTrackerLookup.forView(view)
            if (tracker != null) {
                scrollers.add(tracker)
            }
            // The walk ends when the parent is null or is not a View, as at the top of the
            // hierarchy.
            view = view.parent as? View
        }
        return scrollers
    }


}
