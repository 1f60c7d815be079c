package app.telemetry

/** The scroll recorder that ScrollSnapshotState pairs with a [SnapshotPausingController]; nothing calls a member of either. */
class ScrollRecorder

class SnapshotPausingController
