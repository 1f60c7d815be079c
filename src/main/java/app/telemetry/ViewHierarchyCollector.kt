package app.telemetry

import app.telemetry.DeviceInfo
import app.norlavo.ViewLight

/**
 * Scales the captured UI hierarchy elements according to the deviceInfo
 * and collects their mutations through the [MutationDetector].
 */
internal class ViewHierarchyCollector(
    private val deviceInfo: DeviceInfo
) : ViewHierarchyMutationCollector, Resettable {

    private val mutationDetector = MutationDetector()

    /** Releases the last tree held by the mutationDetector and forgets it */
    override fun reset() {
        // Locks on the detector itself, so code touching lastViewLight should hold this same lock.
        synchronized(mutationDetector) {
            // Release before clearing the reference, otherwise the last tree is dropped
            // unreleased.
            mutationDetector.lastViewLight?.let { ViewLight.recycle(it) }
            mutationDetector.lastViewLight = null
        }
    }

    /** Scales the pre-captured element tree according to the deviceInfo */
    fun sanitizeViewTree(
        viewLight: ViewLight
    ) {
        // Scales in place and recurses into every child, so a tree must pass through only once; a
        // second pass compounds the scale.
        with(viewLight) {
            x = deviceInfo.scale(x)
            y = deviceInfo.scale(y)
            width = deviceInfo.scale(width)
            height = deviceInfo.scale(height)
            for (child in children) {
                sanitizeViewTree(child)
            }
        }
    }

    /** Returns a List of records that represent the mutation for the reconstructing of the screen */
    override fun collectMutations(viewLight: ViewLight, timestamp: Long) = run {
        // Scaling precedes detection so the tree is compared in scaled coordinates.
        sanitizeViewTree(viewLight)
        mutationDetector.detectMutations(viewLight, timestamp)
    }
}
