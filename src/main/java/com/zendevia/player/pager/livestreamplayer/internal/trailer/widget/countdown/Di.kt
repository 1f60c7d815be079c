/*
 * Each access of the getter builds a new scope whose module registers the builder under
 * CountDownViewModel's key.
 */
package com.zendevia.player.pager.livestreamplayer.internal.trailer.widget.countdown

import com.zendevia.di.common.createKey
import com.zendevia.di.scope.DiScope

internal val countDownFeatureScope: DiScope get() = DiScope().apply {
    module {
        factories[createKey("", CountDownViewModel::class.java)] = CountDownViewModelFactoryBuilder(this)
    }
}
