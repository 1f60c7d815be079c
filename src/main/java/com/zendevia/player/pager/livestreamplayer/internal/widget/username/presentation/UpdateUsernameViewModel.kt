/*
 * Holds the UI state for changing a username in the livestream player: an update entry point plus
 * an edit dialog. Two coroutines started at construction copy the repository's username into the
 * dialog state and close the dialog when picture-in-picture mode turns on. The UI callbacks open
 * the dialog, enable save as text changes, cancel, or save through the use case, whose result
 * decides the next state. Every change goes through update on one MutableStateFlow, which applies
 * each change atomically, so concurrent writers do not drop each other's fields.
 */
package com.zendevia.player.pager.livestreamplayer.internal.widget.username.presentation

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zendevia.player.common.pip.PipObservable
import com.zendevia.player.pager.livestreamplayer.internal.widget.username.domain.UsernameRepository
import com.zendevia.player.pager.livestreamplayer.internal.widget.username.domain.usecase.UpdateUsernameUseCase
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

internal class UpdateUsernameViewModel(
    private val usernameRepository: UsernameRepository,
    private val updateUsernameUseCase: UpdateUsernameUseCase,
    private val pipObservable: PipObservable,
) : ViewModel() {

    data class UiState(
        val isUpdateVisible: Boolean = true,
        val dialogState: DialogState = DialogState(),
    ) {
        data class DialogState(
            val isVisible: Boolean = false,
            val currentUsername: String? = null,
            val isSaveEnabled: Boolean = false,
            val errorMessage: String? = null,
        )
    }

    private val _uiStatesFlow: MutableStateFlow<UiState> = MutableStateFlow(
        UiState()
    )
    val uiStatesFlow: StateFlow<UiState>
        get() = _uiStatesFlow

    init {
        viewModelScope.launch {
            // Only currentUsername is replaced, so an open dialog keeps its visibility, save flag
            // and error when the stored name changes.
            usernameRepository.usernameStateFlow.collectLatest { username ->
                _uiStatesFlow.update {
                    it.copy(dialogState = it.dialogState.copy(currentUsername = username))
                }
            }
        }
        viewModelScope.launch {
            // Hide the dialog once the player enters picture-in-picture mode
            pipObservable.isInPipModeStateFlow.collectLatest { isInPipMode ->
                if (isInPipMode) {
                    _uiStatesFlow.update { currentState ->
                        currentState.copy(dialogState = currentState.dialogState.copy(isVisible = false))
                    }
                }
            }
        }
    }

    fun onDialogCancelClicked() {
        _uiStatesFlow.update { currentState ->
            currentState.copy(dialogState = currentState.dialogState.copy(isVisible = false))
        }
    }

    fun onDialogSaveClicked(newUsername: String) {
        viewModelScope.launch {
            val result = updateUsernameUseCase(newUsername)
            // On success both the entry point and the dialog are hidden, and nothing in this class
            // sets isUpdateVisible back to true.
            if (result == UpdateUsernameUseCase.Result.Success) {
                _uiStatesFlow.update { currentState ->
                    currentState.copy(
                        isUpdateVisible = false,
                        dialogState = currentState.dialogState.copy(isVisible = false),
                    )
                }
            } else if (result is UpdateUsernameUseCase.Result.Failed.ServerError) {
                // A server error keeps the dialog open and leaves isSaveEnabled unchanged, so the
                // user can retry with the message shown.
                _uiStatesFlow.update { currentState ->
                    currentState.copy(
                        dialogState = currentState.dialogState.copy(
                            errorMessage = result.errorMessage
                        )
                    )
                }
            } else if (result is UpdateUsernameUseCase.Result.Failed.EmptyUsernameError) {
                // This throws IllegalStateException inside the coroutine. It relies on
                // onUsernameTextChanged keeping save disabled for blank input.
                error("Empty username should not happen, cause the save button will remain disabled if input is blank")
            }
        }
    }

    fun onUpdateClicked() {
        // Clearing errorMessage stops an earlier server error from reappearing when the dialog is
        // reopened.
        _uiStatesFlow.update { currentState ->
            currentState.copy(
                dialogState = currentState.dialogState.copy(isVisible = true, errorMessage = null)
            )
        }
    }

    fun onUsernameTextChanged(input: String) {
        // Blank means empty or whitespace only: "  " disables save, while " a" enables it.
        _uiStatesFlow.update { currentState ->
            currentState.copy(dialogState = currentState.dialogState.copy(isSaveEnabled = !input.isBlank()))
        }
    }
}
