package com.zendevia.player.common.widget.subtitle

import android.content.Context
import android.view.accessibility.CaptioningManager
import com.zendevia.common.video.VideoSubtitle
import com.zendevia.storage.KeyValueStorage
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * A utility class that manages video subtitles and live captions for the player.
 *
 * @property context The Android context
 * @property keyValueStorage Storage for persisting subtitle preferences
 */
public class SubtitleHelper(private val context: Context, private val keyValueStorage: KeyValueStorage) {

    public companion object {

        private const val DEFAULT_SUBTITLE_LANGUAGE = "en"
        /**
         * Start value only; isSystemCaptionEnabled replaces it with the system captioning setting
         * when it runs.
         */
        private const val IS_CAPTIONS_ENABLED = true
        private const val LATEST_LIVE_CAPTION_STATE = "LATEST_LIVE_CAPTION_STATE"
        private const val LATEST_SELECTED_SUBTITLE_LANGUAGE = "LATEST_SELECTED_SUBTITLE_LANGUAGE"
    }

    /**
     * This default is overwritten in init before construction finishes, so it is never observed.
     */
    private val _subtitleStateFlow: MutableStateFlow<SubtitleState> = MutableStateFlow(SubtitleState())
    public val subtitleStateFlow: StateFlow<SubtitleState> = _subtitleStateFlow
    private var subtitleLocales: MutableList<String> = mutableListOf()

    /**
     * Restores the last saved language and live-caption flag, falling back to "en" and false when
     * nothing is stored.
     */
    init {
        val latestLiveCaptionState = getLatestLiveCaptionState()
        val latestSelectedSubtitleLanguage = getLatestSelectedSubtitleLanguage()

        _subtitleStateFlow.value = SubtitleState(
            currentSubtitleLanguage = latestSelectedSubtitleLanguage,
            isCaptioningEnabled = IS_CAPTIONS_ENABLED,
            isLiveCaptionOn = latestLiveCaptionState
        )
        isSystemCaptionEnabled()
    }

    /**
     * Checks if system-wide captioning is enabled and updates the subtitle state.
     *
     * @return true if system captioning is enabled, false otherwise
     */
    private fun isSystemCaptionEnabled(): Boolean {
        val systemCaptionEnabled = context.isSystemCaptionEnabled()
        // Each check also writes the result into the state flow, so collectors are notified on
        // every call.
        _subtitleStateFlow.value = _subtitleStateFlow.value.copy(isCaptioningEnabled = systemCaptionEnabled)
        return systemCaptionEnabled
    }

    /**
     * Checks if system-wide captioning is enabled.
     *
     * @receiver The Android context
     * @return true if captioning is enabled in system settings, false otherwise
     */
    private fun Context.isSystemCaptionEnabled(): Boolean {
        val captioningManager = this.getSystemService(Context.CAPTIONING_SERVICE) as CaptioningManager
        return captioningManager.isEnabled
    }

    /**
     * Retrieves the latest live caption state from storage.
     *
     * @return true if live captions were enabled, false otherwise
     */
    private fun getLatestLiveCaptionState(): Boolean = keyValueStorage.getBoolean(LATEST_LIVE_CAPTION_STATE, false)

    /**
     * Retrieves the latest selected subtitle language from storage.
     *
     * @return The language code of the selected subtitle, defaults to "en" if none found
     */
    private fun getLatestSelectedSubtitleLanguage(): String = keyValueStorage.getString(LATEST_SELECTED_SUBTITLE_LANGUAGE, DEFAULT_SUBTITLE_LANGUAGE)

    /**
     * Saves the current live caption state to storage.
     *
     * @param isEnabled Whether live captions are enabled
     */
    private fun saveLatestLiveCaptionState(isEnabled: Boolean) {
        keyValueStorage.setValue(LATEST_LIVE_CAPTION_STATE, isEnabled)
    }

    /**
     * Saves the selected subtitle language to storage.
     *
     * @param language The language code of the selected subtitle
     */
    private fun saveLatestSelectedSubtitleLanguage(language: String) {
        keyValueStorage.setValue(LATEST_SELECTED_SUBTITLE_LANGUAGE, language)
    }

    /**
     * After init this always holds the stored language or "en", so null is never returned; off
     * shows as "".
     */
    public fun getCurrentSubtitleLanguage(): String? = _subtitleStateFlow.value.currentSubtitleLanguage
    public fun getLiveCaptionState(): Boolean = _subtitleStateFlow.value.isLiveCaptionOn

    /**
     * Null and an empty string both count as off, so setting "" turns subtitles off and is
     * persisted.
     */
    public fun isCurrentSubtitleOff(): Boolean = _subtitleStateFlow.value.currentSubtitleLanguage.isNullOrEmpty()

    /**
     * Sets the state of live captions and persists the preference.
     *
     * @param isEnabled Whether live captions should be enabled
     */
    public fun setCurrentLiveCaptionState(isEnabled: Boolean) {
        // Flow is updated before storage, so collectors see the change even if the write is slow.
        _subtitleStateFlow.value = _subtitleStateFlow.value.copy(isLiveCaptionOn = isEnabled)
        saveLatestLiveCaptionState(isEnabled)
    }

    /**
     * Sets the current subtitle language and persists the preference.
     *
     * @param language The language code to set as current subtitle
     */
    public fun setCurrentSubtitleLanguage(language: String) {
        _subtitleStateFlow.value = _subtitleStateFlow.value.copy(currentSubtitleLanguage = language)
        saveLatestSelectedSubtitleLanguage(language)
    }

    /**
     * Updates the list of available subtitle locales from subtitle tracks.
     *
     * @param subtitles List of available subtitle tracks
     */
    public fun setSubtitleLocales(subtitles: List<VideoSubtitle>) {
        // Replaces the whole list rather than merging; an empty input clears it.
        subtitleLocales = subtitles.map { t -> t.locale } as MutableList<String>
    }

    /**
     * Data class representing the current state of subtitles.
     *
     * @property currentSubtitleLanguage The currently selected subtitle language code, or null if no subtitle is selected
     * @property isCaptioningEnabled Whether system-wide captioning is enabled
     * @property isLiveCaptionOn Whether live captions are enabled for the player
     */
    public data class SubtitleState(val currentSubtitleLanguage: String? = null, val isCaptioningEnabled: Boolean = false, val isLiveCaptionOn: Boolean = false)
}
