package app.telemetry

import android.view.View

class ClickableViewFinder : TargetFinder {
    companion object {
        /**
         * Considers a view clickable when it is non-null and marked clickable.
         */
        fun isClickableView(view: View?): Boolean = view != null && view.isClickable
    }

    override fun findTarget(request: TargetFinder.Request): GestureTarget? {
        // First view still alive in the hierarchy that is clickable
        var target: View? = null
        // Entries hold references that may already be cleared; these are skipped.
        var entry = request.views.head
        while (entry != null) {
            val candidate = entry.reference.get()
            if (candidate != null && isClickableView(candidate as View)) {
                target = candidate
                break
            }
            entry = entry.next
        }
        // Otherwise the first view that is still alive
        if (target == null) {
            var fallback = request.views.head
            while (fallback != null) {
                val candidate = fallback.reference.get()
                if (candidate != null) {
                    target = candidate as View
                    break
                }
                fallback = fallback.next
            }
        }
        if (target == null) {
            return null
        }

        // True when the target is not clickable or has no click listener, as for a view taken by
        // the fallback.
        val isRegular = !target.isClickable || !target.hasOnClickListeners()
        return GestureTarget(target, GestureTarget.CLICK_KIND, isRegular)
    }
}
