/*
 * Registers the username feature's dependencies: one shared logger tagged Live/Username, a fresh
 * UpdateUsernameUseCase per request, and a view model built from the repository and that use case.
 */
package com.zendevia.player.pager.livestreamplayer.internal.widget.username

import com.zendevia.di.android.viewModel
import com.zendevia.di.module.module
import com.zendevia.player.pager.livestreamplayer.internal.log.LivestreamLogger
import com.zendevia.player.pager.livestreamplayer.internal.widget.username.domain.usecase.UpdateUsernameUseCase
import com.zendevia.player.pager.livestreamplayer.internal.widget.username.presentation.UpdateUsernameViewModel

internal val usernameFeatureScopedModule = module {
    singleProvide { LivestreamLogger("Live", "Username") }

    factoryProvide {
        UpdateUsernameUseCase(
            livestreamId = provide("feedElementId"),
            usernameRepository = provide(),
            logger = provide()
        )
    }

    viewModel {
        UpdateUsernameViewModel(
            usernameRepository = provide(),
            updateUsernameUseCase = provide(),
            pipObservable = provide()
        )
    }
}
