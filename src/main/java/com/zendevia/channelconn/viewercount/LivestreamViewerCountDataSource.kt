/*
 * Supplies a flow of livestream viewer count events and a flow of whether viewer counting is
 * enabled.
 */
package com.zendevia.channelconn.viewercount

import kotlinx.coroutines.flow.Flow

internal interface LivestreamViewerCountDataSource {
    val viewerCountEventFlow: Flow<LivestreamViewerCountEvent>
    val viewerCountEnabledFlow: Flow<Boolean>
}
