/*
 * The sheet reads uiStatesFlow, which initialState computes once from the constructor values, and
 * sends each tap to onUiEvent. One-off answers come back on uiActionsFlow: show a row list, open a
 * url, close, or close after a subtitle change. A subtitle event first updates SubtitleHelper,
 * then posts OnSubtitleChanged to the shared view model, and only then asks the sheet to close.
 */
package com.zendevia.player.pager.optionmenu.internal

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zendevia.common.feed.FeedElement
import com.zendevia.common.feed.Livestream
import com.zendevia.common.feed.Video
import com.zendevia.common.livestream.LivestreamStatus
import com.zendevia.player.common.PlayerSharedViewModel
import com.zendevia.player.common.share.ShareCurrentContentUseCase
import com.zendevia.player.common.widget.subtitle.SubtitleHelper
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/**
 * The option sheet of a player page: what it shows for [feedElement] (caption, channel logo,
 * "powered by" logo, share row, subtitle rows) and what its rows do. A subtitle choice is stored
 * and told to the pages through the [PlayerSharedViewModel].
 */
internal class OptionMenuSheetViewModel(
    private val feedElement: FeedElement,
    private val brandingLogoUrl: String,
    private val isShareButtonEnabled: Boolean,
    private val isPoweredByEnabled: Boolean,
    private val shareCurrentContent: ShareCurrentContentUseCase,
    private val subtitleHelper: SubtitleHelper,
    private val playerSharedViewModel: PlayerSharedViewModel,
) : ViewModel() {

    /**
     * Set once from initialState; no method here changes it afterwards.
     */
    private val _uiStatesFlow = MutableStateFlow(initialState())
    val uiStatesFlow: StateFlow<UiState> = _uiStatesFlow

    /**
     * The replay is 0, so an action sent while no collector is subscribed is not kept. Once 16
     * actions wait for a slow collector, tryEmit returns false and the action is not delivered.
     */
    private val _uiActionsFlow = MutableSharedFlow<UiAction>(extraBufferCapacity = ACTION_BUFFER)
    val uiActionsFlow: SharedFlow<UiAction> = _uiActionsFlow

    /**
     * The subtitle button shows if there are subtitle files or live captions. An active livestream
     * with no subtitle files still shows it, while a video with an empty subtitle list hides it.
     */
    private fun initialState(): UiState {
        val subtitles = when (feedElement) {
            is Video -> feedElement.videoSubtitles
            is Livestream -> feedElement.subtitles
        }
        // An active livestream has live captions instead of subtitle files.
        val isLiveCaption = feedElement is Livestream && feedElement.status == LivestreamStatus.ACTIVE
        return UiState(
            caption = feedElement.caption,
            isCaptionVisible = feedElement.caption.isNotBlank(),
            isShareButtonVisible = isShareButtonEnabled,
            isSubtitleButtonVisible = isLiveCaption || subtitles.isNotEmpty(),
            isPoweredByVisible = isPoweredByEnabled,
            isLogoVisible = !feedElement.logo.isNullOrEmpty(),
            logoUrl = feedElement.logo,
            isLiveCaption = isLiveCaption,
        )
    }

    fun onUiEvent(event: UiEvent) {
        when (event) {
            is UiEvent.OnOptionMenuClicked -> send(UiAction.MenuSelection(event.items))
            is UiEvent.OnSubtitleMenuClicked -> send(UiAction.MenuSelection(event.items))
            // The sheet closes only after the share use case returns. If the view model is cleared
            // first, viewModelScope cancels the share and no Close is sent.
            UiEvent.OnShareButtonClicked -> viewModelScope.launch {
                shareCurrentContent()
                send(UiAction.Close)
            }
            // The url is sent as the sheet was given it, with no check here.
            UiEvent.OnBrandingLogoClicked -> send(UiAction.OpenUrl(brandingLogoUrl))
            UiEvent.OnBackButtonClicked, UiEvent.OnEmptyAreaClicked -> send(UiAction.Close)
            is UiEvent.OnSubtitleLanguageChanged -> {
                // The language is stored before the pages are told, so a page that reads the
                // helper on the change event sees the new choice.
                subtitleHelper.setCurrentSubtitleLanguage(event.language)
                subtitleChanged(true)
            }
            // Only "off" comes here: a language row turns subtitles on through its language.
            is UiEvent.OnSubtitleVisibilityChanged -> {
                if (!event.isVisible) subtitleHelper.setCurrentSubtitleLanguage("")
                // With isVisible true, only the pages are told; the stored language is left as it
                // was.
                subtitleChanged(event.isVisible)
            }
            is UiEvent.OnLiveCaptionOptionChanged -> {
                // Live captions keep their own on/off state in the helper, separate from the
                // subtitle language.
                subtitleHelper.setCurrentLiveCaptionState(event.isVisible)
                subtitleChanged(event.isVisible)
            }
        }
    }

    /**
     * Shared by all three subtitle events: the pages hear the change first, and then the sheet is
     * told to update and close.
     */
    private fun subtitleChanged(isEnabled: Boolean) {
        playerSharedViewModel.onEvent(PlayerSharedViewModel.UiEvent.OnSubtitleChanged(isEnabled))
        send(UiAction.UpdateSubtitleAndClose)
    }

    /**
     * tryEmit does not suspend, so it can be called from onUiEvent outside a coroutine.
     */
    private fun send(action: UiAction) {
        _uiActionsFlow.tryEmit(action)
    }

    /**
     * Visibility flags for each part of the sheet; the caption, logo and subtitle flags are
     * derived from the feed element.
     */
    data class UiState(
        val caption: String,
        val isCaptionVisible: Boolean,
        val isShareButtonVisible: Boolean,
        val isSubtitleButtonVisible: Boolean,
        val isPoweredByVisible: Boolean,
        val isLogoVisible: Boolean,
        val logoUrl: String?,
        val isLiveCaption: Boolean,
    )

    /**
     * OpenUrl carries the branding logo url in its shareUrl field. MenuSelection carries the rows
     * the sheet should show next.
     */
    sealed interface UiAction {
        data class OpenUrl(val shareUrl: String) : UiAction
        object Close : UiAction
        object UpdateSubtitleAndClose : UiAction
        data class MenuSelection(val items: List<OptionMenuSelectionItem>) : UiAction
    }

    /**
     * A menu click event brings its own rows, which the view model passes back unchanged in
     * MenuSelection.
     */
    sealed interface UiEvent {
        data class OnOptionMenuClicked(val items: List<OptionMenuSelectionItem>) : UiEvent
        data class OnSubtitleMenuClicked(val items: List<OptionMenuSelectionItem>) : UiEvent
        object OnShareButtonClicked : UiEvent
        object OnBrandingLogoClicked : UiEvent
        object OnBackButtonClicked : UiEvent
        object OnEmptyAreaClicked : UiEvent
        data class OnSubtitleLanguageChanged(val language: String) : UiEvent
        data class OnSubtitleVisibilityChanged(val isVisible: Boolean) : UiEvent
        data class OnLiveCaptionOptionChanged(val isVisible: Boolean) : UiEvent
    }

    private companion object {
        /**
         * Room for actions the collector has not yet taken.
         */
        const val ACTION_BUFFER = 16
    }
}
