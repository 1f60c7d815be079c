package com.zendevia.player.pager.livestreamplayer.internal.live.streamer

import com.zendevia.di.module.DiModule
import com.zendevia.player.pager.livestreamplayer.internal.live.streamer.data.ActiveStreamersRepositoryImpl
import com.zendevia.player.pager.livestreamplayer.internal.live.streamer.domain.ActiveStreamersRepository

/** The live screen's streamers part: the active hosts from the channel's streamer events. */
internal val streamerFeatureScopedModule: DiModule.() -> Unit = {
    singleProvide<ActiveStreamersRepository> { ActiveStreamersRepositoryImpl(provide()) }
}
