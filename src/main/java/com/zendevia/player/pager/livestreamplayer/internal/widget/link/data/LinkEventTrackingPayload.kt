package com.zendevia.player.pager.livestreamplayer.internal.widget.link.data

/** What the tracker hears of a link click: the link interaction and its prompt. */
internal data class LinkEventTrackingPayload(val interactionId: String, val prompt: String)
