/*
 * Pairs a ScrollRecorder with a SnapshotPausingController in one internal holder.
 */
package app.telemetry

internal class ScrollSnapshotState(val scrollRecorder: ScrollRecorder, val snapshotPausingController: SnapshotPausingController)
