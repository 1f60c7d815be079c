/*
 * Walks a view tree depth-first and collects every SurfaceView with nonzero width and height.
 */
package app.telemetry

import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import androidx.core.view.children

internal object SurfaceViewCollector : (View) -> List<View> {
    override fun invoke(view: View): List<View> {
        // A sized SurfaceView ends the search on its branch; a zero-sized one, or any view that is
        // not a group, yields nothing.
        return if (view is SurfaceView && view.width > 0 && view.height > 0) {
            listOf(view)
        } else {
            (view as? ViewGroup)
                ?.children
                ?.map(SurfaceViewCollector)
                ?.flatten()
                ?.toList() ?: emptyList()
        }
    }
}
