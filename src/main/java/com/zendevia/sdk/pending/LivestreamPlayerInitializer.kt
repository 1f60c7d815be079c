/* Placeholder (issue 3, see README.txt): the area owning this package writes the full declaration. */
package com.zendevia.livestream

import com.zendevia.di.module.DiModule

/** Adds a livestream player engine to the SDK's graph (TorbeDexConfig.Builder.addLivestreamPlayerInitializer). */
interface LivestreamPlayerInitializer {
    val livestreamPlayerModule: DiModule
}
