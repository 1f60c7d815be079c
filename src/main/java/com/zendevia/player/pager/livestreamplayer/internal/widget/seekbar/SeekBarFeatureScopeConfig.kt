/*
 * Every read of seekBarFeatureScope builds a new DiScope and runs SeekBarFeatureScopeConfig on it,
 * which registers a SeekBarFactoryBuilder under the SeekBarViewModel key.
 */
package com.zendevia.player.pager.livestreamplayer.internal.widget.seekbar

import com.zendevia.di.common.createKey
import com.zendevia.di.scope.DiScope
import com.zendevia.player.pager.livestreamplayer.internal.widget.seekbar.presentation.SeekBarViewModel

/** The seek bar view's own scope, set up by [SeekBarFeatureScopeConfig]. */
internal val seekBarFeatureScope: DiScope get() = DiScope().also(SeekBarFeatureScopeConfig)

internal object SeekBarFeatureScopeConfig : (DiScope) -> Unit {
    override fun invoke(scope: DiScope) {
        scope.module {
            // The builder keeps this module so the factory it creates can later resolve
            // LocaleProvider from it.
            factories[createKey("", SeekBarViewModel::class.java)] =
                SeekBarFactoryBuilder(this)
        }
    }
}
