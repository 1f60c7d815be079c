/*
 * Holds one ActivityTracker, exposed as liveActivityProvider.
 */
package app.telemetry

class ActivityTrackerHolder(val liveActivityProvider: ActivityTracker)
