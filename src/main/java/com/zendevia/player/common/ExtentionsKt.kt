/*
 * Helpers for player fragments and views. Two of them read a required id from a fragment's
 * arguments and fail at once if it is missing. The others switch a ConstraintLayout player
 * container between a layout constrained to its parent and a match-parent layout. setPlayerMode
 * pairs each layout with a video resize mode and outline clipping.
 */
package com.zendevia.player.common

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import com.zendevia.common.PlayerMode
import com.zendevia.common.ResizeMode
import com.zendevia.player.common.videoPlayer.VideoPlayerView

/**
 * Default argument keys, used when no objectId is passed.
 */
const val LIVESTREAM_ID_ARG = "LIVESTREAM_ID_ARG"
const val VIDEO_ID_ARG = "VIDEO_ID_ARG"

/**
 * objectId replaces the default key. For example, getLivestreamId() reads "LIVESTREAM_ID_ARG" and
 * getLivestreamId("X") reads "X". If there are no arguments or the key is absent, this throws
 * IllegalArgumentException naming the key.
 */
internal fun Fragment.getLivestreamId(objectId: String? = null): String =
    requireNotNull(arguments?.getString(objectId ?: LIVESTREAM_ID_ARG))
    { "Cannot proceed without video/livestream id with this key: ${objectId ?: LIVESTREAM_ID_ARG}!" }

internal fun Fragment.getVideoId(objectId: String? = null): String =
    requireNotNull(arguments?.getString(objectId ?: VIDEO_ID_ARG))
    { "Cannot proceed without video/livestream id with this key: ${objectId ?: VIDEO_ID_ARG}!" }

/**
 * The cast needs the container's parent to be a ConstraintLayout. MATCH_CONSTRAINT_SPREAD with all
 * four edges pinned to the parent fills the space between those constraints. Assigning
 * layoutParams back applies the change.
 */
internal fun ConstraintLayout.makeFitMode() {
    (layoutParams as ConstraintLayout.LayoutParams).apply {
        width = ConstraintLayout.LayoutParams.MATCH_CONSTRAINT_SPREAD
        height = ConstraintLayout.LayoutParams.MATCH_CONSTRAINT_SPREAD
        startToStart = ConstraintLayout.LayoutParams.PARENT_ID
        endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
        topToTop = ConstraintLayout.LayoutParams.PARENT_ID
        bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
    }.run { layoutParams = this }
}

/**
 * Only width and height change, so edge constraints set earlier by makeFitMode stay in place.
 */
internal fun ConstraintLayout.makeFullScreen() {
    (layoutParams as ConstraintLayout.LayoutParams).apply {
        width = ConstraintLayout.LayoutParams.MATCH_PARENT
        height = ConstraintLayout.LayoutParams.MATCH_PARENT
    }.run { layoutParams = this }
}

internal fun VideoPlayerView.setPlayerMode(mode: PlayerMode, playerContainer: ConstraintLayout) {
    // Any mode other than FIT_MODE takes the zoom branch.
    if (mode == PlayerMode.FIT_MODE) {
        setResizeMode(ResizeMode.FIT)
        playerContainer.clipToOutline = true
        playerContainer.makeFitMode()
    } else {
        setResizeMode(ResizeMode.ZOOM)
        playerContainer.clipToOutline = false
        playerContainer.makeFullScreen()
    }
}
