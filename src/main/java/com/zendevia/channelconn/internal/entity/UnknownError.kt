/*
 * Interaction result that carries the message text of an error reply.
 */
package com.zendevia.channelconn.internal.entity

internal data class UnknownError(val cause: String): EntityInteractionResult
