/*
 * A horizontal emoji strip whose taps, close button and visibility requests are all forwarded to a
 * view model obtained through DI, which reports visibility back through its UI state. The view
 * model is created lazily on first use, which happens inside init, not at construction. init must
 * run once the view sits in a tree with a lifecycle owner and a ViewModelStoreOwner, or it throws.
 * When the DI scope unbinds, the adapter is cleared.
 */
package com.zendevia.player.pager.livestreamplayer.internal.widget.chat.presentation.emoji

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.zendevia.di.android.ViewScopeComponent
import com.zendevia.di.android.findNearestViewModelStoreOwner
import com.zendevia.di.android.summonFactory
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.lazy.SynchronizedLazyImpl
import com.zendevia.di.scope.DiScope
import com.zendevia.di.android.EmptyScope
import com.zendevia.player.pager.livestreamplayer.databinding.FwLivestreamPlayerViewEmojisV2Binding
import com.zendevia.player.pager.livestreamplayer.internal.live.widget.paused.presentation.ComponentViewModelProvider
import com.zendevia.utility.setOnSingleClick
import kotlinx.coroutines.launch

internal class EmojisViewV2 @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle),
    ViewScopeComponent {
    override val view: View = this
    override val scope: DiScope = EmptyScope()

    // Resolved lazily through the DI factory of the nearest ViewModelStoreOwner
    private val viewModel: EmojisViewModelV2 by ParametersHolder().let { holder ->
        SynchronizedLazyImpl<EmojisViewModelV2>({
            // The key pairs an empty qualifier with the view model class, so lookups for this type
            // resolve to the same key.
            val key = createKey("", EmojisViewModelV2::class.java)
            val factory = summonFactory(key, holder) as ViewModelProvider.Factory
            // The owner is searched from this view, so the lazy value fails if it is first read
            // before the view is attached.
            val owner = requireNotNull(findNearestViewModelStoreOwner(view)) { "Cannot find ViewModelStoreOwner" }
            ComponentViewModelProvider.provideViewModel(
                this,
                key,
                ViewModelProvider(owner, factory),
                EmojisViewModelV2::class.java
            )
        }, null)
    }

    /**
     * Passing true attaches the inflated layout as a child of this FrameLayout.
     */
    private val binding = FwLivestreamPlayerViewEmojisV2Binding.inflate(LayoutInflater.from(context), this, true)

    fun init(
        onEmojiSent: (() -> Unit)? = null,
        onEmojiVisible: ((Boolean) -> Unit)? = null
    ) {
        // Looked up first, so a missing lifecycle owner fails before DI binding or any listeners
        // are set up.
        val lifecycleOwner = requireNotNull(ViewTreeLifecycleOwner.get(this)) { "Cannot find LifecycleOwner" }
        bindDiToViewLifecycle()

        setupEmojis(onEmojiSent)

        binding.ivCloseEmoji.setOnSingleClick { hide() }

        // Collection lives in the owner's lifecycleScope, so it stops when that owner is
        // destroyed, not when this view detaches.
        lifecycleOwner.lifecycleScope.launch {
            viewModel.uiState.collect { state -> onEmojiVisible?.invoke(state.isVisible) }
        }

        // Called last, after the adapter and the state collector are in place.
        viewModel.onInitialized()
    }

    private fun setupEmojis(onEmojiSent: (() -> Unit)?) = with(binding.emojis) {
        layoutManager = LinearLayoutManager(this@EmojisViewV2.context, LinearLayoutManager.HORIZONTAL, false)
        // Each tap reports the emoji to the view model first, then calls the optional callback.
        adapter = EmojisAdapterV2(EMOJIS_LIST, onEmojiSent = { emoji ->
            viewModel.onSendClicked(emoji)
            onEmojiSent?.invoke()
        })
    }

    fun hide() {
        viewModel.onHide()
    }

    fun toggleVisibility() {
        viewModel.onToggleVisibility()
    }

    override fun onScopeUnBinding() {
        // Dropping the adapter releases its click lambdas, which capture this view and its view
        // model.
        binding.emojis.adapter = null
    }

    companion object {
        /**
         * List order is the order the emojis appear in the strip.
         */
        private val EMOJIS_LIST: List<String> = listOf(
            "\u2764\uFE0F",
            "\uD83D\uDC4F",
            "\uD83D\uDE0D",
            "\uD83D\uDC4B",
            "\uD83C\uDF89\uFE0F"
        )
    }
}
