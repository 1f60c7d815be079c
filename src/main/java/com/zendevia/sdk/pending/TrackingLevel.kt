/* Placeholder (issue 3, see README.txt): the area owning this package writes the full declaration. */
package com.zendevia.tracking

/** How much the SDK tracks (set through TorbeDex.setTrackingLevel). */
enum class TrackingLevel { NONE, ESSENTIAL, ALL }
