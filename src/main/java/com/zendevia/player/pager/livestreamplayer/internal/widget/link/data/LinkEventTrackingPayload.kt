package com.zendevia.player.pager.livestreamplayer.internal.widget.link.data

/** What a click on a link interaction reports: the interaction's id and the link's prompt. */
internal data class LinkEventTrackingPayload(val interactionId: String, val prompt: String)
