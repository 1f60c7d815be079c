package com.zendevia.livestream

import com.zendevia.di.GlobalDiScope
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.module.DiModule
import com.zendevia.environmentsettings.EnvironmentSettingsRepository
import com.zendevia.livestream.internal.settings.data.CachingLivestreamSettingsRepository
import com.zendevia.livestream.settings.domain.MultihostLivestreamSettingsRepository
import com.zendevia.livestream.settings.domain.usecase.LoadMultihostLivestreamSettingsUseCase
import com.zendevia.livestream.singlehost.internal.SingleHostLivestreamPlayerFactory
import com.zendevia.livestream.singlehost.internal.log.SingleHostLivestreamLogger

/** The livestream engines' part of the SDK graph: the single-host (IVS) player, cached multi-host settings, the factory. */
val livestreamServiceModule: DiModule.() -> Unit = {
    singleProvide<SingleHostLivestreamLogger> { SingleHostLivestreamLogger() }
    factoryProvide(LivestreamPlayer::class.java, LivestreamPlayerFactory.SINGLE_HOST_LIVESTREAM_PLAYER_QUALIFIER, SingleHostLivestreamPlayerFactory(this))
    singleProvide<MultihostLivestreamSettingsRepository> {
        CachingLivestreamSettingsRepository(provide(createKey("", EnvironmentSettingsRepository::class.java), ParametersHolder()))
    }
    factoryProvide<LoadMultihostLivestreamSettingsUseCase> {
        LoadMultihostLivestreamSettingsUseCase(provide(createKey("", MultihostLivestreamSettingsRepository::class.java), ParametersHolder()))
    }
    singleProvide<LivestreamPlayerFactory> {
        LivestreamPlayerFactory(GlobalDiScope, provide(createKey("", LoadMultihostLivestreamSettingsUseCase::class.java), ParametersHolder()))
    }
}
