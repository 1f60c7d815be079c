/*
 * Captures a view hierarchy as a snapshot. It builds a bitmap provider from the live activity,
 * describes the root, traverses the tree under root, and stamps the result with key and title. It
 * then either passes the snapshot through the external-views processor or completes it directly.
 * The observation state moves to Traversing before the walk and, on the direct path, to Done
 * before the callback runs.
 */
package app.telemetry

import android.view.ViewGroup
import state.SnapshotStateFlow

class ViewTreeCapturer(
    private val externalViewsProcessor: ExternalViewsProcessor,
    private val snapshotStateFlow: SnapshotStateFlow<ObservationState>,
    private val treeTraverser: TreeTraverser,
    private val viewBitmapProviderFactory: ActivityTrackerHolder
) {
    suspend fun capture(
        root: ViewGroup,
        key: String,
        title: String,
        filters: Array<CustomVar>,
        callback: CaptureCallback,
        block: (String, String) -> Unit
    ) {

        val providerBuilder = ViewBitmapProviderBuilder(CaptureOptions(), viewBitmapProviderFactory.liveActivityProvider)
        val provider = providerBuilder.build()
        // The description is taken once, before traversal, and travels with the snapshot to the
        // processor or callback.
        val s = provider.describe(root)

        snapshotStateFlow.update(ObservationState.Traversing)

        val snapshot = treeTraverser.traverse(
            root,
            filters,
            externalViewsProcessor,
            provider,
            TraversalRoot(root, provider.bitmapSource()),
            block,
            RequestResult.DEFAULT
        )

        snapshot.key = key
        snapshot.title = title

        // This branch does not set Done itself. The state flow and callback are handed to the
        // processor instead, so completing the observation happens there.
        if (externalViewsProcessor.isEnabled()) {
            externalViewsProcessor.process(snapshot, s, provider, callback, snapshotStateFlow)
        } else {
            // Images are skipped: finish the observation and hand the tree over directly
            snapshotStateFlow.update(ObservationState.Done)
            callback.onCaptured(snapshot, s, provider.bitmapSource())
        }
    }
}
