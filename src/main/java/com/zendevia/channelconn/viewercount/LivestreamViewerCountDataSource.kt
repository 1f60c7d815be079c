package com.zendevia.channelconn.viewercount

import kotlinx.coroutines.flow.Flow

/**
 * Star-projected flows: collectors receive untyped values and must cast them.
 */
internal interface LivestreamViewerCountDataSource {
    val viewerCountEventFlow: Flow<*>
    val viewerCountEnabledFlow: Flow<*>
}
