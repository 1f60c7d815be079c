/*
 * Collects the Gson type adapter factories for livestream remote models.
 */
package com.zendevia.player.pager.livestreamplayer

import com.zendevia.common.SealedTypeAdapterFactory
import com.google.gson.TypeAdapterFactory
import com.zendevia.player.pager.livestreamplayer.internal.details.data.remote.model.LivestreamDetailsInteractionRemoteModel

private const val LIVESTREAM_DETAIL_INTERACTION_TYPE = "interaction_type"

/**
 * The interaction model's sealed base type, its Unknown subclass and the "interaction_type" field
 * name are passed together to the factory.
 */
val livestreamTypeAdapterFactories: List<TypeAdapterFactory> = listOf(
    SealedTypeAdapterFactory.of(
        LivestreamDetailsInteractionRemoteModel::class,
        LivestreamDetailsInteractionRemoteModel.Unknown::class,
        LIVESTREAM_DETAIL_INTERACTION_TYPE
    )
)
