/* No file of the tree declares this enum; TorbeDex.setTrackingLevel takes it. */
package com.zendevia.tracking

/** How much the SDK tracks (set through TorbeDex.setTrackingLevel). */
enum class TrackingLevel { NONE, ESSENTIAL, ALL }
