package com.zendevia.player.pager.livestreamplayer.internal.live.widget.paused

import com.zendevia.di.common.Key
import com.zendevia.di.common.createKey
import com.zendevia.di.module.DiModule
import com.zendevia.player.pager.livestreamplayer.internal.live.widget.paused.domain.PausedRepository
import com.zendevia.player.pager.livestreamplayer.internal.live.widget.paused.presentation.PausedViewModel

internal fun DiModule.pausedModule() {
    // One repository instance serves every view model this module builds.
    singleProvide(PausedRepository::class.java, "") { pausedRepository() }

    val key: Key = createKey("", PausedViewModel::class.java)
    // The view model gets a factory builder instead of an instance, so it is built only on
    // request.
    factories.put(key, ViewModelFactoryBuilder(this))
}
