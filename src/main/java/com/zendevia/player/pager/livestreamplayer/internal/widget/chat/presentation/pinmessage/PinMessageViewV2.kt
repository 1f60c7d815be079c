/*
 * Shows the pinned chat message, or a coupon with a copy button, inside the live stream player.
 * `init` hides the container, resolves the view model lazily and collects `uiStatesFlow` in the
 * lifecycle owner's scope. It passes each state to `renderUiState`, which sets visibility and
 * margins and then takes either the coupon path or the plain-message path. On the coupon path the
 * copy button toggles between a copy icon and a success icon. A delayed `Runnable`, tracked in
 * `runnable`, switches the icon back and is cancelled before each rebind.
 */
package com.zendevia.player.pager.livestreamplayer.internal.widget.chat.presentation.pinmessage

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.res.Resources
import android.graphics.Color
import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.text.style.URLSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.core.text.util.LinkifyCompat
import androidx.core.view.isVisible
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
import com.zendevia.player.pager.livestreamplayer.R
import com.zendevia.player.pager.livestreamplayer.databinding.FwLivestreamPlayerViewPinnedMessageV2Binding
import com.zendevia.player.pager.livestreamplayer.internal.live.widget.paused.presentation.ComponentViewModelProvider
import kotlinx.coroutines.launch

// The class is final by default
@Suppress("kotlin:S6300")
internal class PinMessageViewV2
@JvmOverloads
constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : FrameLayout(context, attrs), ViewScopeComponent {

    companion object {
        /**
         * Line limit for the plain message; text beyond it is cut with an ending ellipsis.
         */
        private const val MAX_LINE_IN_COLLAPSE = 3
    }

    override val view: View = this
    override val scope: DiScope = EmptyScope()

    // Resolves the view model through the DI factory and the nearest ViewModelStoreOwner
    private val viewModel: PinMessageViewModel by SynchronizedLazyImpl({
        val key = createKey("", PinMessageViewModel::class.java)
        // The cast throws `ClassCastException` if the DI factory returns something that is not a
        // `ViewModelProvider.Factory`.
        val factory = summonFactory(this, key, ParametersHolder()) as ViewModelProvider.Factory
        val viewModelStoreOwner =
            requireNotNull(findNearestViewModelStoreOwner(view)) { "Cannot find ViewModelStoreOwner" }
        ComponentViewModelProvider.provideViewModel(
            this,
            key,
            ViewModelProvider(viewModelStoreOwner, factory),
            PinMessageViewModel::class.java,
        )
    })

    // Pending icon-revert callback posted on the copy button; it is cleared once it has been
    // removed from the button's queue.
    private var runnable: Runnable? = null

    // Inflated and attached to this view at construction, so child views exist before `init`.
    internal val binding =
        FwLivestreamPlayerViewPinnedMessageV2Binding.inflate(
            LayoutInflater.from(context),
            this,
            true,
        )

    fun init() {
        // Throws `IllegalArgumentException` unless the view is attached under a lifecycle owner,
        // so `init` must be called after attachment.
        val lifecycleOwner = requireNotNull(findViewTreeLifecycleOwner()) { "Cannot find LifecycleOwner" }
        // Hidden before the collector starts, as it may render the current state at once.
        binding.container.isVisible = false
        bindDiToViewLifecycle().also {
            // Collection stops when the owner's lifecycle is destroyed; each extra call to `init`
            // starts another collector.
            lifecycleOwner.lifecycleScope.launch {
                viewModel.uiStatesFlow.collect {
                    renderUiState(binding, it)
                }
            }
        }
    }

    private fun renderUiState(
        binding: FwLivestreamPlayerViewPinnedMessageV2Binding,
        uiState: UiState,
    ) {
        // Both flags must be true; an `unpinned` state hides the container whatever `isVisible`
        // holds.
        binding.container.isVisible = uiState.isVisible && uiState.isMessageVisible
        val layoutParams = this.binding.container.layoutParams
        if (layoutParams is FrameLayout.LayoutParams) {
            // Bottom margin is 12dp only while a message shows; at density 2.0 that is 24px.
            layoutParams.bottomMargin =
                if (uiState.isMessageVisible) {
                    12.dpToPx()
                } else {
                    0
                }
            layoutParams.topMargin =
                if (uiState.isMessageVisible) {
                    0.dpToPx()
                } else {
                    0
                }
        }
        // The coupon layout needs both `couponCode` and `discountDescription`; if either is null,
        // the plain message is shown instead.
        if (uiState.isCouponMessage()) {
            setCouponMessage(uiState)
        } else {
            setMessage(uiState.username, uiState.message)
        }
    }

    private fun setCopyAction(state: UiState) {
        // A revert still pending from an earlier copy is cancelled, so it cannot reset the icon
        // later.
        runnable?.let {
            if (binding.copy.removeCallbacks(it)) {
                runnable = null
            }
        }
        binding.copy.setImageResource(R.drawable.fw_livestream_player__ic_copy)
        binding.copy.setOnClickListener {
            // The listener captures `state`; with a null coupon code, a tap does nothing.
            state.couponCode?.let {
                if (copyToClipboard(state.couponCode)) {
                    setCopySuccess(state)
                }
            }
        }
    }

    private fun setCopySuccess(state: UiState) {
        // Clicks are disabled while the success icon shows, so repeated taps do not copy again.
        binding.copy.setImageResource(R.drawable.fw_livestream_player__ic_status_success)
        binding.copy.setOnClickListener(null)
        Runnable {
            setCopyAction(state)
        }.run {
            // The copy icon comes back after 1000 ms; the callback is tracked only if it was
            // queued.
            if (binding.copy.postDelayed(this, 1000L)) {
                runnable = this
            }
        }
    }

    private fun setCouponMessage(state: UiState) {
        binding.copy.isVisible = true
        binding.useCode.isVisible = true
        binding.useCode.text = context.getString(R.string.fw_livestream_player__use_code, state.couponCode.orEmpty())
        binding.tvMessage.text = state.discountDescription
        setCopyAction(state)
    }

    private fun setMessage(
        username: String?,
        message: String?,
    ) {
        val pinnedMessageFormat = R.string.fw_livestream_player__pinned_message
        val pinnedMessage =
            if (username.isNullOrEmpty() || message.isNullOrEmpty()) {
                message.orEmpty()
            } else {
                resources.getString(pinnedMessageFormat, username, message)
            }
        val spannableString = SpannableString(pinnedMessage)
        // Bold covers the first place the message text appears in the formatted string; a null
        // message gives a zero-length span at 0.
        val messageStart = pinnedMessage.indexOf(message.orEmpty())
        if (messageStart >= 0) {
            spannableString.setSpan(
                StyleSpan(Typeface.BOLD),
                messageStart,
                messageStart + (message?.length ?: 0),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE,
            )
        }
        // Mask 1 is `Linkify.WEB_URLS`, so only web links become `URLSpan`s.
        LinkifyCompat.addLinks(spannableString, 1)
        val spans = spannableString.getSpans(0, spannableString.length, URLSpan::class.java)
        // Each link range also gets a white foreground span, so links draw white.
        for (span: URLSpan in spans) {
            val start = spannableString.getSpanStart(span)
            val end = spannableString.getSpanEnd(span)
            spannableString.setSpan(
                ForegroundColorSpan(Color.WHITE),
                start,
                end,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE,
            )
        }
        // Hides the coupon controls that a previous coupon state may have left visible.
        binding.copy.isVisible = false
        binding.useCode.isVisible = false
        binding.tvMessage.text = spannableString
        binding.tvMessage.maxLines = MAX_LINE_IN_COLLAPSE
        binding.tvMessage.ellipsize = TextUtils.TruncateAt.END
        // `LinkMovementMethod` makes the links tappable; the following `scrollTo` resets any
        // scroll it left from earlier text.
        binding.tvMessage.movementMethod = LinkMovementMethod.getInstance()
        binding.tvMessage.scrollTo(0, 0)
    }

    private fun copyToClipboard(text: String): Boolean =
        try {
            // Any failure while getting the service or setting the clip returns false, so the
            // success icon is not shown.
            val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val clip = ClipData.newPlainText("coupon code", text)
            clipboard.setPrimaryClip(clip)
            true
        } catch (_: Exception) {
            false
        }

    private fun Int.dpToPx(): Int {
        // Uses the system display density rather than the context's; 12dp at density 2.625 is
        // 31.5, truncated to 31px.
        val metrics = Resources.getSystem().displayMetrics
        return (this * metrics.density).toInt()
    }
}
