package com.zendevia.channelconn.link

import cy.g_2

interface LivestreamLinkDataSource{

    val initialLinksFlow: g_2<Set<LivestreamLink>>

    /**
     * The element type is nullable, so collectors must handle null emissions.
     */
    val newLinkFlow: g_2<LivestreamLink?>

    val linkHighlightEventFlow: g_2<String>
}
