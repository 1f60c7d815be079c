/*
 * Fills the link scope's module: ObserveLinkUseCase through factoryProvide, and a
 * ViewModelProvider.Factory source put straight into the factories map.
 */
package com.zendevia.player.pager.livestreamplayer.internal.widget.link

import com.zendevia.di.common.createKey
import com.zendevia.di.module.DiModule
import com.zendevia.player.common.widget.link.domain.usecase.ObserveLinkUseCase
import com.zendevia.player.pager.livestreamplayer.internal.widget.link.presentation.LinkViewModel

internal object LinkFeatureScopeModule : (DiModule) -> Unit {

    override fun invoke(module: DiModule) {
        module.factoryProvide(
            ObserveLinkUseCase::class.java,
            "",
            ObserveLinkUseCaseFactory(module)
        )

        // Registers the view model factory provider under the LinkViewModel key
        val key = createKey("", LinkViewModel::class.java)
        // The key names LinkViewModel, but the stored type factory yields a
        // ViewModelProvider.Factory, so a lookup by this key gets the factory rather than a view
        // model.
        module.factories.put(key, LinkViewModelTypeFactory(module))
    }
}
