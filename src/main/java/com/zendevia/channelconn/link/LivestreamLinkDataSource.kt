/*
 * Contract exposing three streams: an initial set of links, each newly arriving link, and
 * highlight events.
 */
package com.zendevia.channelconn.link

import kotlinx.coroutines.flow.Flow

interface LivestreamLinkDataSource{

    val initialLinksFlow: Flow<Set<LivestreamLink>>

    val newLinkFlow: Flow<LivestreamLink?>

    val linkHighlightEventFlow: Flow<LivestreamLinkHighlightEvent>
}
