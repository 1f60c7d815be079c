package com.zendevia.player.pager.livestreamplayer.internal.live.widget.paused

import com.zendevia.di.scope.DiScope

/**
 * Installs the paused widget's bindings into the scope as one module.
 */
internal val pausedFeatureScope: DiScope.() -> Unit = {
    module { pausedModule() }
}
