/*
 * Contract exposing one stream of livestream pin and unpin events.
 */
package com.zendevia.channelconn.pinmessage

import kotlinx.coroutines.flow.Flow

interface LivestreamPinMessageDataSource{

    val pinMessageEventFlow: Flow<LivestreamPinMessageEvent>

}
