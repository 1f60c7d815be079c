package com.zendevia.player.pager.livestreamplayer.internal.details.domain.model

/** A part of the livestream switched off for it: its id and its kind. */
internal data class LivestreamDetailEntity(val entityId: String, val entityType: String)
