/*
 * Supplies the multihost dependency module as the livestream player module, returning
 * MultihostDiModule.module on every read of the property.
 */
package com.zendevia.livestream.multihost

import com.zendevia.di.module.DiModule
import com.zendevia.livestream.LivestreamPlayerInitializer
import com.zendevia.livestream.multihost.internal.MultihostDiModule

class MultiHostLivestreamPlayerInitializer : LivestreamPlayerInitializer {
    override val livestreamPlayerModule: DiModule
        get() = MultihostDiModule.module
}
