package com.zendevia.player.common.widget.poll

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.TypeFactory
import com.zendevia.di.common.createKey
import com.zendevia.di.module.DiModule
import com.zendevia.di.scope.DiScope
import com.zendevia.player.common.widget.poll.data.datastore.PollInteractedDataStore
import com.zendevia.player.common.widget.poll.data.service.PollInteractionService
import com.zendevia.player.common.widget.poll.domain.usecase.ObservePollUseCase
import com.zendevia.player.common.widget.poll.domain.usecase.SendPollInteractionUseCase
import com.zendevia.player.common.widget.poll.presentation.PollViewModel

/** The SDK-wide poll parts: the interaction API and the store of the viewer's votes. */
val pollFeatureModule: DiModule.() -> Unit = {
    singleProvide { PollInteractedDataStore(provide()) }
    factoryProvide { PollInteractionService(provide("DEVICE_ID_QUALIFIER"), provide(), provide()) }
}

/**
 * The scope of one poll view, under the scope of its page (which binds the page's
 * PollEventsRepository, the element id and the logger). A permanent poll stays after its tally.
 */
internal fun pollFeatureScopeV1(isPermanent: Boolean): DiScope = DiScope().apply {
    module {
        factoryProvide { ObservePollUseCase(provide()) }
        factoryProvide { SendPollInteractionUseCase(provide("feedElementId"), provide(), provide()) }
        factories[createKey("", PollViewModel::class.java)] = object : TypeFactory<ViewModelProvider.Factory> {
            override fun build(paramsHolder: ParametersHolder): ViewModelProvider.Factory = object : ViewModelProvider.Factory {
                @Suppress("UNCHECKED_CAST")
                override fun <T : ViewModel> create(modelClass: Class<T>): T =
                    PollViewModel(isPermanent, provide(), provide()) as T
            }
        }
    }
}
