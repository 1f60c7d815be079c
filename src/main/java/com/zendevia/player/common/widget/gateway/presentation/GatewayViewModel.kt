package com.zendevia.player.common.widget.gateway.presentation

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zendevia.player.common.pip.PipObservable
import com.zendevia.player.common.widget.gateway.domain.GatewayRepository
import com.zendevia.player.common.widget.gateway.domain.model.GatewayUnlockResult
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

internal class GatewayViewModel(
    private val embedInstanceId: String,
    private val id: String,
    private val repository: GatewayRepository,
    private val pipObservable: PipObservable,
) : ViewModel() {
    sealed interface UiState {
        sealed interface Error : UiState {
            /** Set on an empty password or [GatewayUnlockResult.Error.WrongPassword] */
            object WrongPassword : Error

            /** Set on [GatewayUnlockResult.Error.UnknownError]. */
            object UnknownError : Error
        }

        /** [isPip] - true if the player instance is in picture-in-picture mode */
        data class Locked(val isPip: Boolean) : UiState

        /** [wasUnlockedBefore] - true if the gateway was already unlocked, false if unlocked by the entered password */
        data class Unlocked(val wasUnlockedBefore: Boolean) : UiState

        /** Shown while the unlock request is in progress. */
        object Checking : UiState
    }

    /**
     * Computed synchronously so the first collector already sees Unlocked without waiting for the
     * repository flow.
     */
    private val _uiState = MutableStateFlow<UiState>(
        value = if (repository.isUnlocked(id)) {
            UiState.Unlocked(wasUnlockedBefore = true)
        } else {
            UiState.Locked(pipObservable.isInPipMode(embedInstanceId))
        }
    )

    /**
     * Read-only view of the same flow.
     */
    val uiState: StateFlow<UiState> by ::_uiState

    init {
        viewModelScope.launch {
            // Any emission containing this id replaces the current state, including Checking,
            // errors, or an Unlocked(false) set after a password unlock.
            repository.unlockedIdsStateFlow.collectLatest { ids ->
                if (id in ids) {
                    _uiState.value = UiState.Unlocked(wasUnlockedBefore = true)
                }
            }
        }
        viewModelScope.launch {
            pipObservable.isInPipModeStateFlow.collectLatest { isInPip ->
                // Skip events from other player instances
                if (pipObservable.embedInstanceId != embedInstanceId) return@collectLatest

                // The update is atomic against the other collectors. A picture-in-picture change
                // resets Checking and both errors to Locked, so an error message disappears on
                // that change. Unlocked always stays as it is.
                _uiState.update { prev ->
                    val newState = when (prev) {
                        // Map pip observer flag to Locked UI state
                        UiState.Checking,
                        UiState.Error.UnknownError,
                        UiState.Error.WrongPassword,
                        is UiState.Locked -> UiState.Locked(isInPip)
                        // Preserve success unlock state
                        is UiState.Unlocked -> prev
                    }

                    newState
                }
            }
        }
    }

    private fun validatePassword(password: String): Boolean {
        return password.isNotEmpty()
    }

    /**
     * Validates [password] and tries to unlock the gateway with it.
     */
    fun onEnterClicked(password: String) {
        if (!validatePassword(password)) {
            // Display error ui state if password is empty
            _uiState.value = UiState.Error.WrongPassword
            return
        }

        // Set before launching so the UI shows Checking immediately. The request's result later
        // overwrites it.
        _uiState.value = UiState.Checking

        viewModelScope.launch {
            _uiState.value = when (repository.unlockGateway(id, password)) {
                // If success -> update ui state
                GatewayUnlockResult.Unlocked -> UiState.Unlocked(wasUnlockedBefore = false)
                // If error -> update ui state
                GatewayUnlockResult.Error.WrongPassword -> UiState.Error.WrongPassword
                is GatewayUnlockResult.Error.UnknownError -> UiState.Error.UnknownError
            }
        }
    }
}
