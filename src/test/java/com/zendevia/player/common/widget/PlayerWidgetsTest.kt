/*
 * Exercises player widgets one at a time under Robolectric: the mute toggle, the play button's
 * state mapping, the close widget, the ad badge and the play/pause view. Views that read from DI
 * get their dependencies through a module added to their own view.scope, so each test fills that
 * scope before calling init(). Tests that touch global services run inside startSdk and read those
 * services from GlobalDiScope. The play-button and play/pause tests need no SDK at all. The main
 * looper is idled after init and after clicks, so posted work has finished before the assertions
 * run.
 */
package com.zendevia.player.common.widget

import android.app.Activity
import android.graphics.Color
import com.zendevia.common.widget.WidgetImage
import com.zendevia.player.common.R
import com.zendevia.player.common.widget.playpause.PlayButtonState
import com.zendevia.player.common.widget.playpause.PlayPauseView
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import com.zendevia.analyticsevents.HostAppAnalyticsReporter
import com.zendevia.analyticsevents.player.VideoAnalyticsEvent
import com.zendevia.bus.FwBus
import com.zendevia.common.ad.AdBadgeOption
import com.zendevia.common.ad.AdBadgeTextType
import com.zendevia.common.feed.FeedResource
import com.zendevia.di.functions.scope
import com.zendevia.player.common.widget.adbadge.AdBadgeView
import android.widget.TextView
import com.zendevia.common.player.PlayerUiOption
import com.zendevia.datatracking.EventTracker
import com.zendevia.datatracking.FeedResourceInfoProvider
import com.zendevia.datatracking.TrackingEvent
import com.zendevia.di.GlobalDiScope
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.feed.internal.FullscreenState
import com.zendevia.player.common.AudioStateObservable
import com.zendevia.player.common.GlobalAudioManager
import com.zendevia.player.common.Playable
import com.zendevia.player.common.analytics.AnalyticsEventsMapper
import com.zendevia.player.common.analytics.VideoAnalystsReporter
import com.zendevia.player.common.autoplay.AutoPlayStatusObservable
import com.zendevia.player.common.internal.valsara.ValsaRaHelper
import com.zendevia.player.common.widget.mute.MuteToggleView
import com.zendevia.player.common.widget.close.CloseView
import com.zendevia.player.common.PlayerLogger
import com.zendevia.player.common.valsara.ValsaRaCommander
import com.zendevia.player.common.valsara.ValsaRaCompactStateProvider
import com.zendevia.player.player.controller.PlayerMuteController
import com.zendevia.sdk.FireworkIoc
import com.zendevia.sdk.startSdk
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PlayerWidgetsTest {
    @After
    fun clearSetting() {
        System.clearProperty(FireworkIoc.BASE_URL_PROPERTY)
    }

    /**
     * Fetches the global binding for T under an empty qualifier; the !! turns a missing binding
     * into a NullPointerException.
     */
    private inline fun <reified T> global(): T = GlobalDiScope.provide(createKey("", T::class.java), ParametersHolder())!!

    @Test
    fun muteToggleMutesThePlayerAndReportsTheTap() {
        startSdk(JSONObject()).use {
            val published = mutableListOf<Any>()
            // Started undispatched on Unconfined, so the bus is already collected before the
            // toggle is clicked.
            GlobalScope.launch(Dispatchers.Unconfined, CoroutineStart.UNDISPATCHED) { global<FwBus>().events.collect { published += it } }
            val tracked = mutableListOf<TrackingEvent>()
            val manager = global<GlobalAudioManager>()
            val reporter = global<HostAppAnalyticsReporter>()
            val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
            // The toggle is attached as content first. Its scope is then filled below, and init()
            // comes only after that.
            val view = MuteToggleView(activity).also { activity.setContentView(it) }
            view.scope.module {
                singleProvide { PlayerUiOption.Builder().build() }
                // The play id is bound under the "playId" qualifier.
                singleProvide<String>("playId") { "play-1" }
                // A recording tracker: every TrackingEvent the toggle reports lands in tracked.
                singleProvide<EventTracker> { object : EventTracker { override fun track(event: TrackingEvent) { tracked += event } } }
                singleProvide { VideoAnalystsReporter(reporter) }
                singleProvide {
                    AnalyticsEventsMapper(FeedResourceInfoProvider(FeedResource.Discovery), "embed-1",
                        AutoPlayStatusObservable("embed-1", false, FullscreenState(), ValsaRaHelper(false, "embed-1")))
                }
            }
            // engineMuted stays null until the view calls the controller. The first assertion
            // therefore also shows that init() pushed an initial state to the engine.
            var engineMuted: Boolean? = null
            val engine = object : PlayerMuteController {
                override fun mute() { engineMuted = true }
                override fun unmute() { engineMuted = false }
            }
            // A minimal Playable with id v1 and a null payload.
            val video = object : Playable {
                override val id = "v1"
                override val title = "t"
                override val payload = null
                override val url = "u"
            }
            // Created with false and sharing the global GlobalAudioManager, so the click's effect
            // can be read back from manager.userMuteState.
            val audio = AudioStateObservable(false, manager, "embed-1")
            view.init(engine, video, audio)
            // Lets work posted during init() run before the initial state is checked.
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(false, engineMuted)
            // The description names what a tap would do: while the player is unmuted it reads
            // Mute.
            assertEquals("Mute", view.contentDescription)

            view.performClick()
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(true, engineMuted)
            assertTrue(manager.userMuteState)
            assertEquals("Unmute", view.contentDescription)
            assertTrue(published.any { it is VideoAnalyticsEvent.OnClickMute })
            // The events are compared by simple class name, so the list must hold a single
            // OnVideoMute and nothing else.
            assertEquals(listOf("OnVideoMute"), tracked.map { it.javaClass.simpleName })
        }
    }

    @Test
    fun playButtonShowsWhatATapWouldDo() {
        // A host-supplied play icon tinted red. It is the first argument to toPlayUiState in the
        // cases below that pass it.
        val custom = WidgetImage(R.drawable.fw_player_common__ic_play, Color.RED)
        val paused = PlayButtonState(isPlayButtonVisible = true, isPlaying = false, isFrozen = false, isTalkbackOn = false)
            .toPlayUiState(custom, null)
        assertTrue(paused.isButtonVisible && paused.isWidgetVisible)
        // a host icon wins over the bundled one, with its tint
        assertEquals(R.drawable.fw_player_common__ic_play, paused.buttonDrawable)
        assertEquals(Color.RED, paused.buttonTint)
        // While paused, the description resource is the play string, matching what a tap would do.
        assertEquals(R.string.fw_player_common__talkback_playback_play_btn_v2, paused.contentDescriptionResource)

        // While playing, the button is hidden even though isPlayButtonVisible is true. The
        // drawable also becomes the bundled pause button rather than the host icon.
        val playing = PlayButtonState(true, isPlaying = true, isFrozen = false, isTalkbackOn = false).toPlayUiState(custom, null)
        assertFalse(playing.isButtonVisible)
        assertEquals(R.drawable.fw_player_common__button_pause, playing.buttonDrawable)
        // with talkback on the pause button stays reachable, half transparent; a frozen player hides the widget
        val talkback = PlayButtonState(false, isPlaying = true, isFrozen = false, isTalkbackOn = true).toPlayUiState(null, null)
        assertTrue(talkback.isButtonVisible && talkback.isWidgetVisible)
        assertEquals(0.5f, talkback.buttonAlpha)
        // isFrozen wins over talkback: the widget is hidden even though talkback is on and the
        // button flag is true.
        assertFalse(PlayButtonState(true, isPlaying = false, isFrozen = true, isTalkbackOn = true).toPlayUiState(null, null).isWidgetVisible)
    }

    @Test
    fun closeWidgetClosesTheScreenOrOpensTheStoryBlockFullScreen() {
        startSdk(JSONObject()).use {
            val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
            val root = android.widget.FrameLayout(activity).also { activity.setContentView(it) }
            // Adds a CloseView to root, fills its scope, and then calls init() with callbacks that
            // append "close", "fullscreen" or "pip" to clicks, so the order of handled taps can be
            // checked.
            fun close(compact: Boolean, fullscreenIcon: Boolean, valsaRa: ValsaRaHelper, clicks: MutableList<String>): CloseView {
                val view = CloseView(activity).also { root.addView(it) }
                view.scope.module {
                    singleProvide { PlayerUiOption.Builder().build() }
                    // The compact flag the widget reads from its scope.
                    singleProvide { ValsaRaCompactStateProvider(compact) }
                    singleProvide { PlayerLogger("close") }
                    // Bound under this exact qualifier string. Together with the compact flag, it
                    // decides whether the widget shows at all, as the last assertion shows.
                    singleProvide<Boolean>("STORY_BLOCK_IS_SHOW_FULL_SCREEN_ICON_QUALIFIER") { fullscreenIcon }
                    singleProvide<ValsaRaCommander> { valsaRa }
                }
                view.init({ clicks += "close" }, { clicks += "fullscreen" }, { clicks += "pip" }, null)
                return view
            }
            val clicks = mutableListOf<String>()
            // Not compact: tapping the first child runs the close callback.
            close(compact = false, fullscreenIcon = true, ValsaRaHelper(false, "e"), clicks).getChildAt(0).performClick()
            val storyBlock = ValsaRaHelper(true, "e")
            // Compact with the icon shown: the same tap runs the full-screen callback instead and
            // marks this ValsaRaHelper as played by the user, which is checked below.
            close(compact = true, fullscreenIcon = true, storyBlock, clicks).getChildAt(0).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(listOf("close", "fullscreen"), clicks)
            assertTrue(storyBlock.isPlayedByUser())
            // a compact story block without its full-screen icon hides the widget
            assertEquals(android.view.View.GONE, close(compact = true, fullscreenIcon = false, ValsaRaHelper(true, "e"), clicks).visibility)
        }
    }

    @Test
    fun adBadgeFollowsTheHostsOptionsWithDefaults() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Each badge gets a new child scope of GlobalDiScope that holds only its AdBadgeOption.
        // The scope is registered, and AdBadgeView.init receives it by its scopeId.
        fun badge(option: AdBadgeOption): AdBadgeView {
            val parent = scope { it.parentScope = GlobalDiScope; it.module { singleProvide { option } } }
            GlobalDiScope.register(parent)
            return AdBadgeView(activity).also { it.init(parent.scopeId) }
        }
        // The AD label renders as "Ad" in red, and the badge stays visible.
        val ad = badge(AdBadgeOption.Builder().adBadgeLabel(AdBadgeTextType.AD).adBadgeTextColor(Color.RED).build())
        val label = ad.findViewById<TextView>(R.id.ad_badge)
        assertEquals("Ad", label.text.toString())
        assertEquals(Color.RED, label.currentTextColor)
        assertEquals(android.view.View.VISIBLE, ad.visibility)
        // With no label set, the text is "Sponsored". adBadgeIsHidden(true) sets the whole badge
        // to GONE.
        assertEquals("Sponsored", badge(AdBadgeOption.Builder().build()).findViewById<TextView>(R.id.ad_badge).text.toString())
        assertEquals(android.view.View.GONE, badge(AdBadgeOption.Builder().adBadgeIsHidden(true).build()).visibility)
    }

    @Test
    fun playPauseViewInflatesItsButton() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The layout is inflated during construction: right after the constructor, the first child
        // is the play/pause button.
        val view = PlayPauseView(activity)
        assertEquals(R.id.btn_play_pause, view.getChildAt(0).id)
        // The non-v2 play string resolves to "Play"; it is a separate resource from the _v2
        // description used by the play button state.
        assertEquals("Play", activity.getString(R.string.fw_player_common__talkback_playback_play_btn))
    }
}
