/*
 * Diffs successive view snapshots through one MutationDetector. reset hands the detector's stored
 * snapshot to ViewLight.recycle and drops it under the detector's lock; when the bridge is
 * enabled, mutations are narrowed to TrackedView entries.
 */
package app.telemetry

import bridge.BridgeManager
import app.norlavo.ViewLight

class ViewTreeSnapshotter(
    private val bridgeManager: BridgeManager
) : Resettable, ViewHierarchyMutationCollector {
    private val mutationDetector = MutationDetector()

    override fun reset() = mutationDetector.run {
        synchronized(mutationDetector) {
            // Locking on the detector orders this with any other code that synchronizes on the
            // same object.
            lastViewLight?.let { ViewLight.recycle(it) }
            lastViewLight = null
        }
    }

    override fun collectMutations(
        viewLight: ViewLight,
        timestamp: Long
    ): ArrayList<*> {

        // Each branch calls detectMutations once; the enabled branch returns a new filtered list.
        if (bridgeManager.isEnabled()) {
            // Filter to only TrackedView instances
            return mutationDetector.detectMutations(viewLight, timestamp)
                .filterIsInstanceTo(ArrayList<TrackedView>())
        }

        // Return all detected views unfiltered
        return mutationDetector.detectMutations(viewLight, timestamp)
    }
}
