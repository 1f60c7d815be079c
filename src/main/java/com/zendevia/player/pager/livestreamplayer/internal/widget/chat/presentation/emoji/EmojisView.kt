/*
 * Hosts a horizontal strip of emoji buttons driven by EmojisViewModel, which is resolved through
 * the DI factory and the nearest ViewModelStoreOwner. init binds the DI scope to the view
 * lifecycle, fills the list, then collects uiState to show or hide it. Taps, hide and
 * toggleVisibility all forward to the view model, and unbinding the scope drops the adapter.
 */
package com.zendevia.player.pager.livestreamplayer.internal.widget.chat.presentation.emoji

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zendevia.di.android.EmptyScope
import com.zendevia.di.android.ViewScopeComponent
import com.zendevia.di.android.findNearestViewModelStoreOwner
import com.zendevia.di.android.summonFactory
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.lazy.SynchronizedLazyImpl
import com.zendevia.di.scope.DiScope
import com.zendevia.player.pager.livestreamplayer.databinding.FwLivestreamPlayerViewEmojisBinding
import com.zendevia.player.pager.livestreamplayer.internal.live.widget.paused.presentation.ComponentViewModelProvider
import kotlinx.coroutines.launch

internal class EmojisView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0,
) : FrameLayout(context, attrs, defStyle), ViewScopeComponent {

    override val view: View = this
    override val scope: DiScope = EmptyScope()
    /**
     * The delegate builds a key from the view model class and fetches its factory from the DI
     * container for this view with the parameters holder. It then asks ComponentViewModelProvider
     * for the instance from a ViewModelProvider over the nearest store owner.
     */
    private val viewModel: EmojisViewModel by ParametersHolder().let { holder ->
        SynchronizedLazyImpl({
            val id = ""
            val key = createKey(
                id,
                EmojisViewModel::class.java
            )
            val factory = summonFactory(
                this,
                key,
                holder
            ) as ViewModelProvider.Factory

            ComponentViewModelProvider.provideViewModel(
                this,
                key,
                view.findNearestViewModelStoreOwner()?.let {
                    // Without a ViewModelStoreOwner above this view no provider can be built, so
                    // resolution fails with IllegalArgumentException.
                    ViewModelProvider(it, factory)
                } ?: throw IllegalArgumentException("Cannot find ViewModelStoreOwner"),
                EmojisViewModel::class.java
            )
        }, null)
    }
    private val binding = FwLivestreamPlayerViewEmojisBinding.inflate(
        LayoutInflater.from(context),
        this,
        true
    )

    /**
     * Needs a LifecycleOwner in the view tree above this view, or it throws
     * IllegalArgumentException before any setup. The optional callback runs after each emoji send.
     */
    fun init(onEmojiSent: (() -> Unit)? = null) {
        val viewLifecycleOwner = this.findViewTreeLifecycleOwner()
            ?: throw IllegalArgumentException("Cannot find LifecycleOwner")
        bindDiToViewLifecycle()
        setupEmojis(onEmojiSent)

        // The collector lives in the owner's lifecycleScope, so it stops once that lifecycle is
        // destroyed.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.uiState.collect { uiState ->
                binding.emojis.isVisible = uiState.isVisible
            }
        }
        viewModel.onInitialized()
    }

    private fun setupEmojis(onEmojiSent: (() -> Unit)?) {
        binding.emojis.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        // Each tap first reports the emoji to the view model, then calls the caller's no-argument
        // callback if one was given.
        binding.emojis.adapter = EmojisAdapter(EMOJIS_LIST) {
            viewModel.onSendClicked(it)
            onEmojiSent?.invoke()
        }
    }

    fun hide() {
        viewModel.onHide()
    }

    fun toggleVisibility() {
        viewModel.onToggleVisibility()
    }

    override fun onScopeUnBinding() {
        // Dropping the adapter releases its click lambda, which holds this view's view model.
        binding.emojis.adapter = null
    }

    companion object {
        private val EMOJIS_LIST = listOf(
            "\u2764\uFE0F", // Heart
            "\uD83D\uDC4F", // Clapping Hands
            "\uD83D\uDE0D", // Smiling Face with Heart-Eyes
            "\uD83D\uDC4B", // Waving Hand
            "\uD83C\uDF89\uFE0F" // Party Popper
        )
    }
}
