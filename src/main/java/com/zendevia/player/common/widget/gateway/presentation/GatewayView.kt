/*
 * Overlay that asks for an access code and hides itself once the view model reports the gateway
 * unlocked. init must be called once the view sits in a tree with a LifecycleOwner and
 * ViewModelStoreOwner, otherwise requireNotNull throws. It builds a GatewayViewModel through the
 * DI factory for the feature scope, then collects its uiState while the owner is at least CREATED.
 * Each state is drawn by first restoring defaults in resetUiState and then changing single
 * widgets, while the trimmed code typed by the user goes back to the view model.
 */
package com.zendevia.player.common.widget.gateway.presentation

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.inputmethod.EditorInfo
import android.widget.FrameLayout
import androidx.core.view.isVisible
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.zendevia.di.android.ViewScopeComponent
import com.zendevia.di.android.findNearestViewModelStoreOwner
import com.zendevia.di.android.getViewModelKey
import com.zendevia.di.android.summonFactory
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.player.common.R
import com.zendevia.player.common.databinding.FwPlayerCommonViewGatewayBinding
import com.zendevia.player.common.widget.gateway.gatewayFeatureScope
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

internal class GatewayView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet,
    defStyleAttr: Int = -1,
    defStyleRes: Int = -1
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes), ViewScopeComponent {

    override val view = this
    override val scope = gatewayFeatureScope

    private val binding =
        FwPlayerCommonViewGatewayBinding.inflate(
            context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater,
            this,
            true,
        )

    private lateinit var viewModel: GatewayViewModel

    /**
     * onUnlocked runs before the overlay is hidden, each time an Unlocked state is collected, with
     * the flag that state carries.
     */
    fun init(onUnlocked: (wasUnlockedBefore: Boolean) -> Unit = { }) {
        val lifecycleOwner = requireNotNull(ViewTreeLifecycleOwner.get(this)) { "Cannot find LifecycleOwner" }

        bindDiToViewLifecycle()
        val parametersHolder = ParametersHolder()
        val key = createKey("", GatewayViewModel::class.java)
        val factory = summonFactory(key, parametersHolder) as ViewModelProvider.Factory
        val viewModelStoreOwner =
            requireNotNull(findNearestViewModelStoreOwner(view)) { "Cannot find ViewModelStoreOwner" }
        // The instance is stored under a key built from the DI key and the scope id, and
        // ViewModelProvider hands back the existing instance for a key it already holds.
        val viewModelInstance = ViewModelProvider(viewModelStoreOwner, factory)
            .get(getViewModelKey(key, scope.scopeId), GatewayViewModel::class.java)

        lifecycleOwner.lifecycleScope.launch {
            lifecycleOwner.repeatOnLifecycle(Lifecycle.State.CREATED) {
                // collectLatest drops a pending state when a newer one arrives, so the screen
                // follows the latest uiState.
                viewModelInstance.uiState.collectLatest {
                    when (it) {
                        is GatewayViewModel.UiState.Locked -> handleLockedUiState(it.isPip)
                        GatewayViewModel.UiState.Checking -> handleCheckingUiState()
                        GatewayViewModel.UiState.Error.WrongPassword -> handleWrongPasswordUiState()
                        GatewayViewModel.UiState.Error.UnknownError -> handleUnknownErrorUiState()
                        is GatewayViewModel.UiState.Unlocked -> {
                            onUnlocked(it.wasUnlockedBefore)
                            handleUnlockedUiState()
                        }
                    }
                }
            }
        }
        // Assigned before the click and editor listeners below are set, since onEnterClicked reads
        // this lateinit field.
        viewModel = viewModelInstance

        binding.btnEnter.setOnClickListener {
            onEnterClicked()
        }

        binding.etAccessCode.setOnEditorActionListener { _, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_DONE || (event != null && event.action == KeyEvent.ACTION_DOWN && event.keyCode == KeyEvent.KEYCODE_ENTER)) {
                onEnterClicked()
                return@setOnEditorActionListener true
            }
            false
        }

        // Consumes clicks so they don't reach the views underneath.
        binding.gatewayContainer.setOnClickListener {}

        // Returning false declines drag events on the container.
        binding.gatewayContainer.setOnDragListener { v, event ->
            false
        }
    }

    private fun onEnterClicked() {
        // Surrounding whitespace is stripped, so " abc " is sent as "abc"; an empty field is still
        // forwarded.
        viewModel.onEnterClicked(binding.etAccessCode.text.toString().trim())
    }

    /**
     * In picture-in-picture mode the input, label and button are hidden, leaving only the
     * container on screen.
     */
    private fun handleLockedUiState(isPip: Boolean) {
        resetUiState(isPip)
    }

    private fun handleCheckingUiState() {
        // Input is disabled and the button is swapped for the progress indicator; INVISIBLE keeps
        // the button's space in the layout so nothing shifts.
        resetUiState()
        binding.etAccessCode.isEnabled = false
        binding.progress.visibility = VISIBLE
        binding.btnEnter.visibility = INVISIBLE
    }

    private fun handleWrongPasswordUiState() {
        resetUiState()

        // The error is set after resetUiState, which clears it, so the wrong-code message stays
        // and focus returns to the field for a retry.
        binding.etAccessCode.apply {
            error = this@GatewayView.context.getString(R.string.fw_player_common__wrong_access_code)
            requestFocus()
        }
    }

    private fun handleUnknownErrorUiState() {
        // No message is shown; the form just returns to its editable default.
        resetUiState()
    }

    private fun handleUnlockedUiState() {
        // Reset runs first so that a later Locked state, which shows the container again, finds
        // every widget in its default.
        resetUiState()
        binding.gatewayContainer.isVisible = false
    }

    /**
     * States other than Locked call this with isPip false, so they always start from the full,
     * enabled form with no error and no progress.
     */
    private fun resetUiState(isPip: Boolean = false) {
        binding.gatewayContainer.isVisible = true
        binding.etAccessCode.isEnabled = !isPip
        binding.etAccessCode.isVisible = !isPip
        binding.tvLabel.isVisible = !isPip
        binding.etAccessCode.error = null
        binding.progress.isVisible = false
        binding.btnEnter.isVisible = !isPip
    }
}
