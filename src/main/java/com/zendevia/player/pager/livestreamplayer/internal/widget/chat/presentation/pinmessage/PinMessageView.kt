/*
 * Shows a pinned chat message in a collapsible panel with an arrow that reflects whether it is
 * expanded. After init runs, two coroutines in the view tree's lifecycle scope collect UI states
 * and UI actions from a lazily resolved view model. Each state sets the container's visibility,
 * rebuilds the message text with link spans, applies line limits, and then updates the arrow once
 * layout is done. Clicks ask the view model to toggle expansion. init throws unless a lifecycle
 * owner and a view model store owner can be found up the view tree.
 */
package com.zendevia.player.pager.livestreamplayer.internal.widget.chat.presentation.pinmessage

import android.annotation.SuppressLint
import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.URLSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.zendevia.di.android.EmptyScope
import com.zendevia.di.android.ViewScopeComponent
import com.zendevia.di.android.findNearestViewModelStoreOwner
import com.zendevia.di.android.summonFactory
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.lazy.SynchronizedLazyImpl
import com.zendevia.di.scope.DiScope
import com.zendevia.player.pager.livestreamplayer.databinding.FwLivestreamPlayerViewPinnedMessageBinding
import com.zendevia.player.pager.livestreamplayer.internal.live.widget.paused.presentation.ComponentViewModelProvider
import com.zendevia.player.pager.livestreamplayer.internal.utils.UrlParser
import kotlinx.coroutines.launch

internal class PinMessageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : FrameLayout(context, attrs), ViewScopeComponent {

    override val view: View = this

    override val scope: DiScope = EmptyScope()

    /**
     * Resolved on first access by building a factory through the DI lookup and binding it to the
     * nearest store owner up the view tree; requireNotNull throws if there is none.
     */
    private val viewModel: PinMessageViewModel by SynchronizedLazyImpl({
        val holder = ParametersHolder()
        val key = createKey("", PinMessageViewModel::class.java)
        val factory = this@PinMessageView.summonFactory(key, holder) as ViewModelProvider.Factory
        requireNotNull(view.findNearestViewModelStoreOwner()) { "Cannot find ViewModelStoreOwner" }.let { owner ->
            ComponentViewModelProvider.provideViewModel(this@PinMessageView, key, ViewModelProvider(owner, factory), PinMessageViewModel::class.java)
        }
    }, null)

    private val binding: FwLivestreamPlayerViewPinnedMessageBinding =
        FwLivestreamPlayerViewPinnedMessageBinding.inflate(
            LayoutInflater.from(context),
            this,
            true,
        )

    private fun renderUiState(pinnedMessageUiState: UiState) {
        binding.run {
            // Shown only when both flags are true; otherwise GONE, so the panel takes no space.
            container.isVisible {
                pinnedMessageUiState.isVisible && pinnedMessageUiState.isMessageVisible
            }

            updatePinnedMessageText(pinnedMessageUiState.message)

            with(tvMessage) { renderUiState(pinnedMessageUiState.textViewState) }

            // Posting defers the check until the text view has laid out the new text and line
            // limits; before that, the layout may be missing or stale. The arrow is opaque only if
            // the message is expanded or truncated, so nothing hints at expansion when the text
            // already fits.
            ivUpArrow.post {
                val messageExpandable = checkIfMessageIsExpandable()
                ivUpArrow.alpha = if (pinnedMessageUiState.isExpanded || messageExpandable) MAX_ALPHA else MIN_ALPHA
                rotateArrow(pinnedMessageUiState.arrowRotation)
            }
        }
    }

    private fun TextView.renderUiState(textViewState: TextViewState) {
        maxLines = textViewState.maxLines
        ellipsize = textViewState.ellipsize
    }

    private inline fun View.isVisible(callback: () -> Boolean) {
        visibility = if (callback() == true) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    /**
     * Detects truncation from the ellipsis on the last laid-out line. For example, with maxLines 2
     * and text needing four lines, lineCount is 2 and line index 1 has a positive ellipsis count,
     * giving true. A missing layout or zero lines gives false.
     */
    private fun checkIfMessageIsExpandable(): Boolean =
        binding.tvMessage.layout?.let {
            val hasMoreThenOneLine = it.lineCount > 0
            if (hasMoreThenOneLine) {
                val lastLineIndex = it.lineCount - 1
                it.getEllipsisCount(lastLineIndex) > 0
            } else {
                false
            }
        } ?: false

    private fun collapsePinnedMessage() {
        rotateArrow(ArrowRotation.DOWN)
    }

    private fun expandPinnedMessage() {
        rotateArrow(ArrowRotation.UP)
    }

    /**
     * Actions only turn the arrow: Expand points it up and Collapse points it down. Any other
     * action is ignored, and line limits arrive separately through UI states.
     */
    internal fun handleUiAction(it: UiAction) {
        return when (it) {
            UiAction.Expand -> {
                expandPinnedMessage()
            }
            UiAction.Collapse -> {
                collapsePinnedMessage()
            }
            else -> {}
        }
    }

    private fun isViewExpanded() = viewModel.pinnedMessageUiState.isExpanded

    private fun rotateArrow(arrowRotation: ArrowRotation) {
        binding.ivUpArrow.rotation = arrowRotation.angle
    }

    /**
     * A collapsed message that already fits is never toggled, while an expanded one can always
     * collapse.
     */
    private fun toggleExpansion() {
        if (isViewExpanded() || checkIfMessageIsExpandable()) {
            viewModel.toggleViewExpansion()
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun updatePinnedMessageText(message: String?) {
        // A null message clears the text and leaves any earlier touch listener in place. Each URL
        // range from UrlParser becomes a URLSpan, and the listener gets the same spannable so it
        // can find which link was tapped.
        val textToDisplay = message?.let {
            val noAutoLinks = it
            val messageSpannable = SpannableStringBuilder(noAutoLinks)
            val spans = UrlParser(noAutoLinks).allUrlsTextPositions

            spans.forEach { span ->
                messageSpannable.setSpan(
                    URLSpan(span.url),
                    span.startIndex,
                    span.endIndex,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE,
                )
            }

            binding.tvMessage.setOnTouchListener(UrlSpanTouchListener(messageSpannable))
            messageSpannable
        }
        binding.tvMessage.text = textToDisplay
    }

    fun init() {
        val lifecycleOwner = requireNotNull(findViewTreeLifecycleOwner()) { "Cannot find LifecycleOwner" }
        // The container starts hidden, before the collector may render the current state at once.
        binding.container.isVisible { false }
        bindDiToViewLifecycle()
        setOnClickListener {
            toggleExpansion()
        }
        // Launched separately so states and actions are collected concurrently; both stop when the
        // lifecycle scope is cancelled.
        lifecycleOwner.lifecycleScope.launch {
            viewModel.uiStatesFlow
                .collect { renderUiState(it) }
        }
        lifecycleOwner.lifecycleScope.launch {
            viewModel.uiActionsFlow
                .collect { handleUiAction(it) }
        }
    }

    companion object {
        /**
         * Arrow alpha: fully opaque when expansion is possible, fully transparent otherwise.
         */
        private const val MAX_ALPHA = 1f
        private const val MIN_ALPHA = 0f
    }
}
