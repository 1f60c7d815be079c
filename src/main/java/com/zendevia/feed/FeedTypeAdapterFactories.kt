package com.zendevia.feed

import com.zendevia.common.SealedTypeAdapterFactory
import com.zendevia.feed.internal.remote.model.InteractionRemoteModel
import com.google.gson.TypeAdapterFactory

/**
 * GraphQL names each object's concrete type in this field. Its value picks the
 * InteractionRemoteModel subtype, and unrecognised values decode as Unknown.
 */
private const val GRAPH_QL_TYPE_NAME = "__typename"

/** List of [TypeAdapterFactory]s that are used in module for Gson serialization. */
internal val feedTypeAdapterFactories: List<TypeAdapterFactory> = listOf(
    SealedTypeAdapterFactory.of(
        InteractionRemoteModel::class,
        typeFieldName = GRAPH_QL_TYPE_NAME,
        unknownType = InteractionRemoteModel.Unknown::class
    )
)
