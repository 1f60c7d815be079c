/*
 * Builds a DI factory function that creates a new SingleHostLivestreamPlayer on each call. The
 * Context and logger come from the module under an empty qualifier. The livestream id and playback
 * URL are read from the call's parameters under their named keys, and a missing one makes error
 * throw IllegalStateException.
 */
package com.zendevia.livestream.singlehost.internal

import android.content.Context

import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.module.DiModule
import com.zendevia.livestream.singlehost.internal.log.SingleHostLivestreamLogger

@Suppress("FunctionName")
internal fun SingleHostLivestreamPlayerFactory(module: DiModule): (ParametersHolder) -> SingleHostLivestreamPlayer {
    return { parametersHolder ->
        SingleHostLivestreamPlayer(
            context = module.provide(createKey("", Context::class.java), ParametersHolder()),
            livestreamId = parametersHolder.getOrNull(String::class.java, "feedElementId")
                ?: error("No value found for type ${String::class.java}"),
            playbackUrl = parametersHolder.getOrNull(String::class.java, "SINGLE_HOST_LIVESTREAM_PLAYBACK_URL_QUALIFIER")
                ?: error("No value found for type ${String::class.java}"),
            logger = module.provide(createKey("", SingleHostLivestreamLogger::class.java), ParametersHolder())
        )
    }
}
