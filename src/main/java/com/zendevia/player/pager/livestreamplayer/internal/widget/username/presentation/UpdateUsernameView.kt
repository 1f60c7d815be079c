/*
 * Shows an update-username label and drives an alert dialog for entering a new username, based on
 * UI states from a view model resolved through the DI factory. init must run after the view is
 * attached to a tree with a LifecycleOwner. It wires the click and collects uiStatesFlow while
 * STARTED. Each state toggles the label and passes its dialog state to handle, which creates,
 * refreshes or dismisses the dialog. Text edits, save and cancel are sent back to the view model,
 * and the view keeps only the dialog reference as its own state.
 */
package com.zendevia.player.pager.livestreamplayer.internal.widget.username.presentation

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.zendevia.di.android.EmptyScope
import com.zendevia.di.android.ViewScopeComponent
import com.zendevia.di.android.findNearestViewModelStoreOwner
import com.zendevia.di.android.summonFactory
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.scope.DiScope
import com.zendevia.player.pager.livestreamplayer.R
import com.zendevia.player.pager.livestreamplayer.databinding.FwLivestreamPlayerViewUpdateUsernameBinding
import com.zendevia.player.pager.livestreamplayer.internal.live.widget.paused.presentation.ComponentViewModelProvider
import com.zendevia.utility.setOnSingleClick
import kotlinx.coroutines.launch

internal class UpdateUsernameView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs), ViewScopeComponent {

    /**
     * Inflated with attachToParent set to true, so the layout becomes a child of this frame.
     */
    val binding =
        FwLivestreamPlayerViewUpdateUsernameBinding.inflate(LayoutInflater.from(context), this, true)
    /**
     * Non-null only while a dialog is showing. handle and the ON_DESTROY observer reset it to
     * null, so the next visible state builds a fresh dialog.
     */
    private var dialog: Dialog? = null

    override val view: View = this
    override val scope: DiScope = EmptyScope()

    private val holder: ParametersHolder = ParametersHolder()

    // Resolves the view model through the DI factory and the nearest ViewModelStoreOwner
    private val viewModel: UpdateUsernameViewModel by lazy {
        // The same key, with an empty qualifier, is used both for the factory lookup and for
        // provideViewModel.
        val viewModelKey = createKey("", UpdateUsernameViewModel::class.java)
        val factory = summonFactory(viewModelKey, holder) as ViewModelProvider.Factory
        // The property is lazy, so this search starts from the view on first access and throws if
        // no owner is found in the tree.
        val viewModelStoreOwner = requireNotNull(findNearestViewModelStoreOwner(view)) {
            "Cannot find ViewModelStoreOwner"
        }
        ComponentViewModelProvider.provideViewModel(
            this,
            viewModelKey,
            ViewModelProvider(viewModelStoreOwner, factory),
            UpdateUsernameViewModel::class.java
        )
    }

    private fun createDialog() {
        val alertDialog = AlertDialog.Builder(context)
            .setView(R.layout.fw_livestream_player__dialog_update_username)
            .setOnCancelListener { viewModel.onDialogCancelClicked() }
            .create()
        // The dialog is shown before the lookups below, because an AlertDialog installs its
        // content view only when shown, and findViewById returns null before that.
        alertDialog.show()

        val editText: EditText = alertDialog.findViewById(R.id.etUsername)
        val textWatcher = object : TextWatcher {
            override fun beforeTextChanged(sequence: CharSequence, p1: Int, p2: Int, p3: Int) = Unit
            override fun onTextChanged(sequence: CharSequence, p1: Int, p2: Int, p3: Int) {
                // Every keystroke sends the full current text, so the view model can emit a new
                // state with an updated error and save enablement.
                viewModel.onUsernameTextChanged(sequence.toString())
            }

            override fun afterTextChanged(p0: Editable) = Unit
        }

        editText.addTextChangedListener(textWatcher)

        val saveButton: Button = alertDialog.findViewById(R.id.btnSave)
        saveButton.setOnSingleClick {
            // Save reads the field at click time rather than relying on the last watcher callback.
            val text = editText.text.toString()
            viewModel.onDialogSaveClicked(text)
        }

        val cancelButton = alertDialog.findViewById<Button>(R.id.btnCancel)
        cancelButton.setOnSingleClick { viewModel.onDialogCancelClicked() }

        dialog = alertDialog
    }

    private fun handle(dialogState: UpdateUsernameViewModel.UiState.DialogState) {
        // A hidden state dismisses and drops the dialog, while a visible state with no dialog
        // builds one.
        if (!dialogState.isVisible) {
            dialog?.dismiss()
            dialog = null
        } else if (dialogState.isVisible && dialog == null) {
            createDialog()
        }

        // This runs right after creation too. For example, a visible state with dialog null first
        // calls createDialog and then fills it in the same call.
        if (dialogState.isVisible && dialog != null) {
            updateDialog(
                currentUsername = dialogState.currentUsername,
                errorMessage = dialogState.errorMessage,
                isSaveAllowed = dialogState.isSaveEnabled,
            )
        }
    }

    private fun updateDialog(
        currentUsername: String?,
        errorMessage: String?,
        isSaveAllowed: Boolean
    ) {
        val dialog = this.dialog ?: return
        val editText: EditText = dialog.findViewById(R.id.etUsername)
        // The current username goes into the hint, not the text, and falls back to the default
        // string when it is null.
        editText.hint =
            currentUsername ?: context.getString(R.string.fw_livestream_player__default_username)

        val errorTextView: TextView = dialog.findViewById(R.id.tvError)
        // A null error hides the error view.
        errorTextView.isVisible = errorMessage != null
        errorTextView.text = errorMessage

        val saveButton: Button = dialog.findViewById(R.id.btnSave)
        saveButton.isEnabled = isSaveAllowed
    }

    fun init() {
        // This throws if the view is not yet attached to a tree with a LifecycleOwner.
        val lifecycleOwner = requireNotNull(ViewTreeLifecycleOwner.get(view)) { "Cannot find LifecycleOwner" }
        bindDiToViewLifecycle()

        view.setOnSingleClick { viewModel.onUpdateClicked() }

        lifecycleOwner.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) {
                // Dismissing on destroy keeps the dialog window from outliving its owner.
                dialog?.dismiss()
                dialog = null
            }
        })

        lifecycleOwner.lifecycleScope.launch {
            // Collection stops when the lifecycle drops below STARTED and restarts when it
            // returns.
            lifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.uiStatesFlow.collect { uiState ->
                    binding.lblUpdateUsername.isVisible = uiState.isUpdateVisible
                    handle(uiState.dialogState)
                }
            }
        }
    }
}
