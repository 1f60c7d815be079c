/*
 * Shows or hides the paused container of the livestream player according to a view model's state.
 * The layout is inflated at construction, and the view model is resolved lazily. init must run
 * once the view sits in a tree with a lifecycle owner; it binds DI to the view lifecycle, then
 * collects uiState on the owner's scope.
 */
package com.zendevia.player.pager.livestreamplayer.internal.live.widget.paused.presentation

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.core.view.isVisible
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.zendevia.di.android.ViewScopeComponent
import com.zendevia.di.android.lazyViewModel
import com.zendevia.di.scope.DiScope
import com.zendevia.player.pager.livestreamplayer.databinding.FwLivestreamPlayerViewPausedBinding
import com.zendevia.player.pager.livestreamplayer.internal.live.widget.paused.pausedFeatureScope
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

internal class PausedView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle), ViewScopeComponent {

    override val view: View = this
    override val scope: DiScope = pausedFeatureScope

    private val viewModel: PausedViewModel by lazyViewModel()

    internal val binding: FwLivestreamPlayerViewPausedBinding = FwLivestreamPlayerViewPausedBinding
        .inflate(LayoutInflater.from(context), this, true)

    fun init() {
        // Throws IllegalArgumentException when no lifecycle owner is found above this view.
        val lifecycleOwner: LifecycleOwner = requireNotNull(findViewTreeLifecycleOwner()) {
            "Cannot find LifecycleOwner"
        }

        bindDiToViewLifecycle()

        lifecycleOwner.lifecycleScope.launch {
            // collectLatest drops an unfinished update when a newer state arrives, and collection
            // stops when the owner's lifecycle is destroyed.
            viewModel.uiState.collectLatest { state ->
                binding.pausedContainer.isVisible = state.isPaused
            }
        }
    }
}
