package com.zendevia.livestream

import com.zendevia.di.module.DiModule

/** Adds a livestream player engine to the SDK's graph (TorbeDexConfig.Builder.addLivestreamPlayerInitializer). */
interface LivestreamPlayerInitializer {
    val livestreamPlayerModule: DiModule
}
