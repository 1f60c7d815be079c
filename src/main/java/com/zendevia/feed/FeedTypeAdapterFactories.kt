package com.zendevia.feed

import com.zendevia.common.SealedTypeAdapterFactory
import com.zendevia.feed.internal.remote.model.InteractionRemoteModel
import com.zendevia.gson.TypeAdapterFactory

/**
 * GraphQL names each object's concrete type in this field. Its value picks the
 * InteractionRemoteModel subtype, and unrecognised values decode as Unknown.
 */
private const val GRAPH_QL_TYPE_NAME = "__typename"

/** List of [TypeAdapterFactory]s that are used in module for Gson serialization. */
internal val feedTypeAdapterFactories: List<TypeAdapterFactory> = listOf(
    SealedTypeAdapterFactory.of(
        InteractionRemoteModel::class,
        typeName = GRAPH_QL_TYPE_NAME,
        unknownValue = InteractionRemoteModel.Unknown::class
    )
)
