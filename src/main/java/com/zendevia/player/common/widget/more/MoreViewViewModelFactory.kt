/*
 * Creates MoreViewViewModel by pulling PlayerUiOption from the DI module and passing its
 * video-details button icon as the icon URL.
 */
package com.zendevia.player.common.widget.more

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.zendevia.common.player.PlayerUiOption
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.module.DiModule

internal class MoreViewViewModelFactory(
    private val paramsHolder: ParametersHolder,
    private val module: DiModule,
) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(
        modelClass: Class<T>
    ): T {
        // The options are looked up on each create call rather than cached.
        val playerUiOption: PlayerUiOption = module.provide(
            createKey("", PlayerUiOption::class.java),
            ParametersHolder()
        )
        val iconUrl = playerUiOption.videoDetailsOption.buttonIcon
        // Whatever class is requested, a MoreViewViewModel is built and cast to T.
        @Suppress("UNCHECKED_CAST")
        return MoreViewViewModel(iconUrl) as T
    }
}
