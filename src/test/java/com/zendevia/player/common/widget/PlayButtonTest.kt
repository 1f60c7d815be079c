package com.zendevia.player.common.widget

import android.app.Activity
import android.graphics.Color
import com.zendevia.common.widget.WidgetImage
import com.zendevia.player.common.R
import com.zendevia.player.common.widget.playpause.PlayButtonState
import com.zendevia.player.common.widget.playpause.PlayPauseView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PlayButtonTest {
    @Test
    fun playButtonShowsWhatATapWouldDo() {
        val custom = WidgetImage(R.drawable.fw_player_common__ic_play, Color.RED)
        val paused = PlayButtonState(isPlayButtonVisible = true, isPlaying = false, isFrozen = false, isTalkbackOn = false)
            .toPlayUiState(custom, null)
        assertTrue(paused.isButtonVisible && paused.isWidgetVisible)
        // a host icon wins over the bundled one, with its tint
        assertEquals(R.drawable.fw_player_common__ic_play, paused.buttonDrawable)
        assertEquals(Color.RED, paused.buttonTint)
        assertEquals(R.string.fw_player_common__talkback_playback_play_btn_v2, paused.contentDescriptionResource)

        val playing = PlayButtonState(true, isPlaying = true, isFrozen = false, isTalkbackOn = false).toPlayUiState(custom, null)
        assertFalse(playing.isButtonVisible)
        assertEquals(R.drawable.fw_player_common__button_pause, playing.buttonDrawable)
        // with talkback on the pause button stays reachable, half transparent; a frozen player hides the widget
        val talkback = PlayButtonState(false, isPlaying = true, isFrozen = false, isTalkbackOn = true).toPlayUiState(null, null)
        assertTrue(talkback.isButtonVisible && talkback.isWidgetVisible)
        assertEquals(0.5f, talkback.buttonAlpha)
        assertFalse(PlayButtonState(true, isPlaying = false, isFrozen = true, isTalkbackOn = true).toPlayUiState(null, null).isWidgetVisible)
    }

    @Test
    fun playPauseViewInflatesItsButton() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val view = PlayPauseView(activity)
        assertEquals(R.id.btn_play_pause, view.getChildAt(0).id)
        assertEquals("Play", activity.getString(R.string.fw_player_common__talkback_playback_play_btn))
    }
}
