/*
 * A chat input bar for the livestream player, with an edit field whose focus toggles between an
 * emoji button and a send label. init needs the view tree's LifecycleOwner, so it must run once
 * the view is attached. It binds the DI scope, wires the listeners and starts two coroutines that
 * turn the view model's action and UI-state flows into a toast, visibility changes and hint text.
 * The send label and the keyboard's send or enter action both go through sendMessage. A
 * keyboard-state observer switches the field between single-line and multi-line, and
 * onScopeUnBinding destroys it.
 */
package com.zendevia.player.pager.livestreamplayer.internal.widget.chat.presentation.input

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.Toast
import androidx.annotation.Px
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.zendevia.common.getActivity
import com.zendevia.di.android.EmptyScope
import com.zendevia.di.android.ViewScopeComponent
import com.zendevia.di.android.findNearestViewModelStoreOwner
import com.zendevia.di.android.summonFactory
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.lazy.SynchronizedLazyImpl
import com.zendevia.di.scope.DiScope
import com.zendevia.player.pager.livestreamplayer.R
import com.zendevia.player.pager.livestreamplayer.databinding.FwLivestreamPlayerChatInputViewBinding
import com.zendevia.player.pager.livestreamplayer.internal.live.widget.paused.presentation.ComponentViewModelProvider
import com.zendevia.uikit.util.KeyboardUtils
import com.zendevia.utility.setOnSingleClick
import kotlinx.coroutines.launch

internal class ChatInputView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs), ViewScopeComponent {

    override val view: View = this

    override val scope: DiScope = EmptyScope()

    /**
     * Inflated with attachToParent set to true, so the binding's root is added as a child of this
     * FrameLayout.
     */
    internal val binding = FwLivestreamPlayerChatInputViewBinding.inflate(LayoutInflater.from(context), this, true)

    private fun hideKeyboard() {
        // A missing input method service makes this a no-op, because of the nullable cast and the
        // safe call.
        val inputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
        inputMethodManager?.hideSoftInputFromWindow(this.windowToken, 0)
    }

    private fun showKeyboard() {
        val inputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
        inputMethodManager?.showSoftInput(binding.etChatInput, 0)
    }

    // Built through the factory summoned from the DI scope and the nearest ViewModelStoreOwner
    private val viewModel: ChatInputViewModel by SynchronizedLazyImpl({
        val key = createKey("", ChatInputViewModel::class.java)
        // The factory is summoned through this component; the cast throws ClassCastException if it
        // is not a ViewModelProvider.Factory.
        val factory = summonFactory(this, key, ParametersHolder()) as ViewModelProvider.Factory
        // The delegate is lazy, so this lookup runs on first access (inside init's collectors) and
        // throws IllegalArgumentException if no owner is found above the view.
        val owner = requireNotNull(findNearestViewModelStoreOwner(view)) { "Cannot find ViewModelStoreOwner" }
        ComponentViewModelProvider.provideViewModel(
            this,
            key,
            ViewModelProvider(owner, factory),
            ChatInputViewModel::class.java
        )
    }, null)

    private val keyboardUtils: KeyboardUtils by SynchronizedLazyImpl({
        val key = createKey("", KeyboardUtils::class.java)
        // Throws IllegalStateException when the scope has no binding for KeyboardUtils.
        scope.provideOrNull(key, ParametersHolder())
            ?: error("No value found for type ${KeyboardUtils::class.java}")
    }, null)

    private var onMessageSent: (() -> Unit)? = null

    private fun sendMessage() {
        // Null text becomes "", so the view model always receives a string, blank ones included.
        // For example, "  " is passed to onSendClicked but does not fire onMessageSent, and the
        // field is cleared in every case.
        val text = binding.etChatInput.text?.toString().orEmpty()
        viewModel.onSendClicked(text)
        if (text.isNotBlank()) {
            onMessageSent?.invoke()
        }
        binding.etChatInput.text?.clear()
    }

    private fun updateChatInputFocusedPadding(view: AppCompatEditText, hasFocus: Boolean) {
        // fw__space_normal is used while focused and fw__padding_36 otherwise. Only the end
        // padding changes; as a relative padding it follows layout direction.
        val endPadding = if (hasFocus) {
            com.zendevia.uikit.R.dimen.fw__space_normal
        } else {
            com.zendevia.uikit.R.dimen.fw__padding_36
        }
        @Px val endPaddingPx = view.resources.getDimensionPixelSize(endPadding)
        view.setPaddingRelative(
            view.paddingStart,
            view.paddingTop,
            endPaddingPx,
            view.paddingBottom
        )
    }

    fun init(onMessageSent: (() -> Unit)? = null) {
        // Throws IllegalArgumentException if called before the view is attached under a
        // LifecycleOwner.
        val lifecycleOwner = requireNotNull(this.findViewTreeLifecycleOwner()) { "Cannot find LifecycleOwner" }
        bindDiToViewLifecycle()

        // Gaining focus hides the emoji button and shows the send label, and losing focus reverses
        // this. The external listener is told last, after the view's own updates.
        binding.etChatInput.setOnFocusChangeListener { _, hasFocus ->
            binding.ivEmoji.isVisible = !hasFocus
            binding.tvSendMessage.isGone = !hasFocus
            if (hasFocus) {
                showKeyboard()
            } else {
                hideKeyboard()
            }
            updateChatInputFocusedPadding(binding.etChatInput, hasFocus)
            focusChangedListener?.onFocusChanged(hasFocus)
        }
        binding.tvSendMessage.setOnSingleClick { sendMessage() }
        binding.ivEmoji.setOnClickListener {
            emojiClickListener?.onClick()
        }

        // Returning true consumes the action. For a hardware enter key only ACTION_DOWN sends, so
        // one press sends once rather than on both down and up.
        binding.etChatInput.setOnEditorActionListener { _, actionId, keyEvent ->
            if (actionId == EditorInfo.IME_ACTION_SEND || keyEvent?.action == KeyEvent.ACTION_DOWN && keyEvent.keyCode == KeyEvent.KEYCODE_ENTER) {
                sendMessage()
                true
            } else {
                false
            }
        }
        // Replaces any earlier callback; null leaves sends without a callback.
        this.onMessageSent = onMessageSent

        // Both collectors live in the owner's lifecycleScope and are cancelled when that owner is
        // destroyed.
        lifecycleOwner.lifecycleScope.launch {
            viewModel.actionFlow.collect { action ->
                if (action == ChatInputViewModel.Action.ShowEmptyMessageError) {
                    Toast.makeText(context, R.string.fw_livestream_player__empty_message_error, Toast.LENGTH_SHORT).show()
                }
            }
        }

        lifecycleOwner.lifecycleScope.launch {
            viewModel.uiState.collect { uiState ->

                binding.root.isVisible = uiState.isVisible

                // When uiState.username is null, the default username string fills the hint
                // instead.
                binding.etChatInput.hint = context.getString(
                    R.string.fw_livestream_player__chat_input_hint,
                    uiState.username ?: context.getString(R.string.fw_livestream_player__default_username)
                )
            }
        }

        // Keyboard changes are observed only when the view's context resolves to an activity.
        getActivity()?.let { activity ->
            keyboardUtils.observerKeyboardStateChanges(activity) { isShown ->
                if (!isShown) {
                    // Clearing focus runs the focus listener, which restores the emoji button and
                    // padding. The field collapses to one line only when it is empty, so typed
                    // text stays fully shown.
                    this.clearFocus()
                    binding.etChatInput.toSingleLineIfNoText()
                } else {
                    binding.etChatInput.toMultipleLines()
                }
            }
        }
    }

    /**
     * Accessing keyboardUtils here goes through the lazy delegate, so it is created at this point
     * if init never touched it.
     */
    override fun onScopeUnBinding() {
        keyboardUtils.destroy()
    }

    private var emojiClickListener: OnEmojiClickListener? = null
    private var focusChangedListener: OnFocusChangedListener? = null

    fun interface OnEmojiClickListener {
        fun onClick()
    }

    fun interface OnFocusChangedListener {
        fun onFocusChanged(hasFocus: Boolean)
    }

    fun setOnEmojiClickListener(listener: OnEmojiClickListener) {
        this.emojiClickListener = listener
    }

    /**
     * Takes OnFocusChangedListener, not View.OnFocusChangeListener, so it is a separate overload
     * and leaves the edit field's own focus listener untouched.
     */
    fun setOnFocusChangeListener(listener: OnFocusChangedListener) {
        this.focusChangedListener = listener
    }

    private fun EditText.toMultipleLines() {
        ellipsize = null
        isSingleLine = false
    }

    private fun EditText.toSingleLineIfNoText() {
        // Checks emptiness, not blankness, so whitespace-only text keeps the field multi-line.
        if (text.isEmpty()) {
            ellipsize = TextUtils.TruncateAt.END
            isSingleLine = true
        }
    }

    fun clearInputFocus() {
        // The clear is deferred by CLEAR_FOCUS_DELAY milliseconds on the field's message queue;
        // the focus listener then hides the keyboard.
        binding.etChatInput.postDelayed({
            binding.etChatInput.clearFocus()
        }, CLEAR_FOCUS_DELAY)
    }

    companion object {
        private const val CLEAR_FOCUS_DELAY = 100L
    }
}
