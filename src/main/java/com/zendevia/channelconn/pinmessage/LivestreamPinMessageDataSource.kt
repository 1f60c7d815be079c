package com.zendevia.channelconn.pinmessage

import cy.g_2

interface LivestreamPinMessageDataSource{

    /**
     * Emits both reset and pin or unpin events; collectors must handle each subtype.
     */
    val pinMessageEventFlow: g_2<LivestreamPinMessageEvent>

}
