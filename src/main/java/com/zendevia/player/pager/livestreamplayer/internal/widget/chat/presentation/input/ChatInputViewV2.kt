/*
 * Runs the chat input bar of the livestream player: a text field with a send button, an emoji
 * panel, a username-edit button and a dialog for changing the username. init must be called once
 * the view sits in a tree that has a LifecycleOwner. It wires click, focus and editor listeners
 * and starts coroutines that collect the chat view model, the username config flow and the
 * username view model. Focus on the text field is the hub: it decides keyboard visibility, the
 * send and edit buttons, the end padding and the external focus listener. The dialog field is
 * created, refreshed and dropped only through handle, driven by the username view model's dialog
 * state.
 */
package com.zendevia.player.pager.livestreamplayer.internal.widget.chat.presentation.input

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatEditText
import androidx.core.view.isVisible
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle

import com.zendevia.common.getActivity
import com.zendevia.di.android.ViewScopeComponent
import com.zendevia.di.android.lazyViewModel
import com.zendevia.di.scope.DiScope
import com.zendevia.di.scope.lazyInject
import com.zendevia.player.pager.livestreamplayer.R
import com.zendevia.player.pager.livestreamplayer.databinding.FwLivestreamPlayerChatInputViewV2Binding
import com.zendevia.player.pager.livestreamplayer.internal.widget.username.domain.UpdateUsernameObserver
import com.zendevia.player.pager.livestreamplayer.internal.widget.username.presentation.UpdateUsernameViewModel
import com.zendevia.uikit.util.KeyboardUtils
import com.zendevia.utility.setOnSingleClick

import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

import com.zendevia.di.android.EmptyScope

internal class ChatInputViewV2 @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : FrameLayout(context, attrs), ViewScopeComponent {

    companion object {
        /**
         * Milliseconds clearInputFocus waits before clearing focus from the text field.
         */
        private const val CLEAR_FOCUS_DELAY = 100L
    }

    /**
     * The component's view is this widget itself.
     */
    override val view get() = this

    override val scope: DiScope = EmptyScope()

    private val binding = FwLivestreamPlayerChatInputViewV2Binding.inflate(LayoutInflater.from(context), this, true)

    private val viewModel by lazyViewModel<ChatInputViewModel>()

    private val keyboardUtils by lazyInject<KeyboardUtils>()

    private val updateUsernameViewModel by lazyViewModel<UpdateUsernameViewModel>()

    /**
     * Set by observeViewStatus; sendMessage calls it only for accepted, non-blank messages.
     */
    private var onMessageSent: (() -> Unit)? = null
    /**
     * Non-null only between createDialog and the dismissal in handle; updateDialog does nothing
     * while it is null.
     */
    private var dialog: Dialog? = null
    /**
     * Notified from the text field's focus changes, not from this FrameLayout's own focus.
     */
    private var focusChangedListener: OnFocusChangedListener? = null

    fun interface OnFocusChangedListener {
        fun onFocusChanged(hasFocus: Boolean)
    }

    /**
     * Throws IllegalArgumentException when no LifecycleOwner is found on the view tree, so calling
     * it before the view is attached fails. onEmojiSent goes to the emoji panel, and onMessageSent
     * is kept for sendMessage.
     */
    fun init(onMessageSent: (() -> Unit)? = null, onEmojiSent: (() -> Unit)? = null) {
        val lifecycleOwner = ViewTreeLifecycleOwner.get(this as View)
            ?: throw IllegalArgumentException("Cannot find LifecycleOwner")

        bindDiToViewLifecycle()
        observeViewStatus(onMessageSent, onEmojiSent)
        observeStatusEvents(lifecycleOwner)
        observeKeyboardStatus()
        observeUpdateUsername(lifecycleOwner)
    }

    /**
     * Releases the keyboard observer when the DI scope unbinds.
     */
    override fun onScopeUnBinding() {
        keyboardUtils.destroy()
    }

    /**
     * Focus is cleared after a delay rather than at once. The loss of focus then runs the text
     * field's focus listener, which hides the keyboard and the send button.
     */
    fun clearInputFocus() {
        binding.etChatInput.postDelayed(
            {
                binding.etChatInput.clearFocus()
            },
            CLEAR_FOCUS_DELAY
        )
    }

    /**
     * Takes OnFocusChangedListener rather than View.OnFocusChangeListener, so it overloads the
     * View method instead of overriding it and only stores the callback.
     */
    fun setOnFocusChangeListener(listener: OnFocusChangedListener) {
        focusChangedListener = listener
    }

    /**
     * Does nothing when no activity is found. When the keyboard hides, the text field is collapsed
     * to one ellipsized line only if it is empty, so typed text keeps its lines.
     */
    private fun observeKeyboardStatus() {
        getActivity()?.let {
            keyboardUtils.observerKeyboardStateChanges(it) { isKeyboardShown ->
                if (!isKeyboardShown) {
                    this.clearFocus()
                    binding.etChatInput.toSingleLineIfNoText()
                } else {
                    binding.etChatInput.toMultipleLines()
                }
            }
        }
    }

    /**
     * The first two collectors run for the whole lifetime of lifecycleScope. The third runs only
     * while the owner is at least STARTED and restarts on each start, so the dialog state is
     * applied again after returning.
     */
    private fun observeStatusEvents(lifecycleOwner: LifecycleOwner) {
        lifecycleOwner.lifecycleScope.launch {
            viewModel.actionFlow.collect { action ->
                when (action) {
                    ChatInputViewModel.Action.ShowEmptyMessageError -> Toast.makeText(
                        context,
                        R.string.fw_livestream_player__empty_message_error,
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        }

        lifecycleOwner.lifecycleScope.launch {
            // The hint depends on both the username and the username config, and the same logic is
            // repeated in observeUpdateUsername so that whichever flow emits last sets it. For
            // example, with a null username and config not hidden, the default username string is
            // formatted into the hint.
            viewModel.uiState.collect { uiState ->
                binding.root.isVisible = uiState.isVisible
                if (!UpdateUsernameObserver.updateUsernameConfigFlow.value.isHidden) {
                    val username = uiState.username ?: context.getString(R.string.fw_livestream_player__default_username)
                    binding.etChatInput.hint = context.getString(R.string.fw_livestream_player__chat_input_hint, username)
                } else {
                    binding.etChatInput.hint = ""
                }
            }
        }

        lifecycleOwner.lifecycleScope.launch {
            lifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                updateUsernameViewModel.uiStatesFlow.collect { uiState ->
                    handle(uiState.dialogState)
                }
            }
        }
    }

    private fun observeUpdateUsername(lifecycleOwner: LifecycleOwner) {
        lifecycleOwner.lifecycleScope.launch {
            // collectLatest cancels handling of an older config when a new one arrives. A
            // non-editable config hides the edit button, but an editable one does not show it;
            // only the focus listener does that.
            UpdateUsernameObserver.updateUsernameConfigFlow.collectLatest { updateUsernameConfigState ->
                if (!updateUsernameConfigState.isHidden) {
                    val username = viewModel.uiState.value.username ?: context.getString(R.string.fw_livestream_player__default_username)
                    binding.etChatInput.hint = context.getString(R.string.fw_livestream_player__chat_input_hint, username)
                } else {
                    binding.etChatInput.hint = ""
                }

                if (!updateUsernameConfigState.isEditable) {
                    updateEditUsernameVisibility(false)
                }
            }
        }
    }

    private fun observeViewStatus(
        onMessageSent: (() -> Unit)?,
        onEmojiSent: (() -> Unit)?
    ) {
        // The edit-username button shows only while the field is focused and the current config is
        // editable.
        binding.etChatInput.setOnFocusChangeListener { _, hasFocus ->
            updateEditUsernameVisibility(hasFocus && UpdateUsernameObserver.updateUsernameConfigFlow.value.isEditable)
            updateIvSendMessageVisibility(hasFocus)
            if (hasFocus) {
                showKeyboard()
            } else {
                hideKeyboard()
            }
            binding.etChatInput.updateChatInputFocusedPadding(hasFocus)
            focusChangedListener?.onFocusChanged(hasFocus)
        }

        binding.ivSendMessage.setOnSingleClick {
            sendMessage()
        }

        binding.ivEmoji.setOnClickListener {
            binding.emojisView.toggleVisibility()
        }

        binding.ivUpdateUsername.setOnSingleClick {
            updateUsernameViewModel.onUpdateClicked()
        }

        binding.emojisView.init({ onEmojiSent?.invoke() }, { isVisible -> updateEmojiVisibility(isVisible) })

        // Sends on the IME send action, or on a hardware Enter key-down. Returning true consumes
        // the event, and an Enter key-up falls through as false.
        binding.etChatInput.setOnEditorActionListener { _, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEND ||
                (
                    event?.action == KeyEvent.ACTION_DOWN &&
                        event.keyCode == KeyEvent.KEYCODE_ENTER
                    )
            ) {
                sendMessage()
                true
            } else {
                false
            }
        }

        this.onMessageSent = onMessageSent
    }

    /**
     * The view model decides acceptance. Only when onSendClicked returns true is the field
     * cleared, and the callback fires only if the text is not blank. For example, an accepted "
     * " clears the field without invoking onMessageSent, while a rejected message stays in the
     * field.
     */
    private fun sendMessage() {
        val message = binding.etChatInput.text?.toString().orEmpty()
        if (viewModel.onSendClicked(message)) {
            if (message.isNotBlank()) {
                onMessageSent?.invoke()
            }
            binding.etChatInput.text?.clear()
        }
    }

    private fun showKeyboard() {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
        imm?.showSoftInput(binding.etChatInput, 0)
    }

    /**
     * Hides using this view's window token, which works whichever child holds focus.
     */
    private fun hideKeyboard() {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
        imm?.hideSoftInputFromWindow(this.windowToken, 0)
    }

    private fun EditText.toMultipleLines() {
        setEllipsize(null)
        setSingleLine(false)
    }

    /**
     * Collapses only an empty field, so existing text is never cut to a single ellipsized line.
     */
    private fun EditText.toSingleLineIfNoText() {
        if (text.isEmpty()) {
            setEllipsize(TextUtils.TruncateAt.END)
            setSingleLine(true)
        }
    }

    /**
     * Changes only the end padding: fw__space_normal while focused, fw__padding_36 otherwise.
     * Start, top and bottom padding are kept as they are.
     */
    private fun AppCompatEditText.updateChatInputFocusedPadding(hasFocus: Boolean) {
        val sendMessageButtonWidthDimenId = if (hasFocus) {
            com.zendevia.uikit.R.dimen.fw__space_normal
        } else {
            com.zendevia.uikit.R.dimen.fw__padding_36
        }

        val sendMessageButtonPadding = resources.getDimensionPixelSize(sendMessageButtonWidthDimenId)

        this.setPaddingRelative(
            paddingStart,
            paddingTop,
            sendMessageButtonPadding,
            paddingBottom
        )
    }

    /**
     * The dialog is shown before its views are looked up, because AlertDialog installs a view
     * given to setView only when it is created, which show triggers. Cancelling by back or outside
     * touch reports the same event as the cancel button, and each keystroke forwards the current
     * text to the view model.
     */
    private fun createDialog() {
        val customDialog: Dialog = AlertDialog.Builder(context)
            .setView(R.layout.fw_livestream_player__dialog_update_username)
            .setOnCancelListener {
                updateUsernameViewModel.onDialogCancelClicked()
            }
            .create()

        customDialog.show()

        val etUsername = customDialog.findViewById<EditText>(R.id.etUsername)
        etUsername.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                // this method is empty
            }

            override fun afterTextChanged(s: Editable) {
                // this method is empty
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                updateUsernameViewModel.onUsernameTextChanged(s.toString())
            }
        })

        customDialog.findViewById<Button>(R.id.btnSave).setOnSingleClick {
            updateUsernameViewModel.onDialogSaveClicked(etUsername.text.toString())
        }

        customDialog.findViewById<Button>(R.id.btnCancel).setOnSingleClick {
            updateUsernameViewModel.onDialogCancelClicked()
        }

        dialog = customDialog
    }

    /**
     * The hint shows the current username, or the default username when it is null. The error text
     * is visible only when errorMessage is non-null, and Save is enabled according to the view
     * model.
     */
    private fun updateDialog(currentUsername: String?, errorMessage: String?, isSaveAllowed: Boolean) {
        dialog?.let {
            it.findViewById<EditText>(R.id.etUsername).hint = currentUsername
                ?: context.getString(R.string.fw_livestream_player__default_username)

            val error = it.findViewById<TextView>(R.id.tvError)
            error.isVisible = errorMessage != null
            error.text = errorMessage

            val saveButton = it.findViewById<Button>(R.id.btnSave)
            saveButton.isEnabled = isSaveAllowed
        } ?: return
    }

    /**
     * A hidden state dismisses the dialog and drops the reference, so the next visible state
     * builds a fresh dialog. A visible state creates the dialog if needed and then refreshes its
     * fields.
     */
    private fun handle(dialogState: UpdateUsernameViewModel.UiState.DialogState) {
        if (!dialogState.isVisible) {
            dialog?.dismiss()
            dialog = null
            return
        }

        if (dialogState.isVisible && dialog == null) {
            createDialog()
        }

        if (dialogState.isVisible && dialog != null) {
            updateDialog(dialogState.currentUsername, dialogState.errorMessage, dialogState.isSaveEnabled)
        }
    }

    private fun updateEditUsernameVisibility(isVisible: Boolean) {
        binding.ivUpdateUsername.isVisible = isVisible
    }

    /**
     * The emoji panel takes the place of the text field and the emoji button. Opening it clears
     * input focus after the delay, which hides the keyboard through the focus listener.
     */
    private fun updateEmojiVisibility(isVisible: Boolean) {
        binding.emojisView.isVisible = isVisible
        binding.etChatInput.isVisible = !isVisible
        binding.ivEmoji.isVisible = !isVisible

        if (isVisible) {
            clearInputFocus()
        }
    }

    /**
     * Called only from the focus listener, so the send button is visible exactly while the text
     * field has focus.
     */
    private fun updateIvSendMessageVisibility(isVisible: Boolean) {
        binding.ivSendMessage.isVisible = isVisible
    }
}
