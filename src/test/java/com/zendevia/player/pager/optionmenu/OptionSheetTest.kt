/*
 * Opens the player's option sheet under Robolectric on a one-video channel feed that the backend
 * from startSdk serves. The test builds the deep-link player activity scope, loads the feed, sets
 * the video as FeedRepository's current element and inits PlayerSharedViewModel, whose actions it
 * collects. The "more" click goes through the shared model's onEvent and has to come back as
 * OpenMore before the test shows the sheet, as the activity would. The sheet's one menu row starts
 * a share chooser that carries the video's share link. A second sheet of type SUBTITLE_DETAILS
 * lists the subtitle rows, and picking one emits SubtitleOpen and changes SubtitleHelper's
 * language.
 */
package com.zendevia.player.pager.optionmenu

import android.content.Intent
import androidx.fragment.app.FragmentActivity
import com.zendevia.common.PlayerMode
import com.zendevia.common.feed.FeedResource
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.scope.DiScope
import com.zendevia.di.scope.ScopeComponent
import com.zendevia.feed.FeedRepository
import com.zendevia.player.common.PlayerFeedElementRepository
import com.zendevia.player.common.PlayerSharedViewModel
import com.zendevia.player.common.widget.subtitle.SubtitleHelper
import com.zendevia.player.pager.deepLinkPlayerActivityScope
import com.zendevia.player.pager.optionmenu.internal.OptionMenuScreenType
import com.zendevia.sdk.FireworkIoc
import com.zendevia.sdk.idleUntil
import com.zendevia.sdk.startSdk
import com.zendevia.viewoptions.BaseOption
import com.zendevia.viewoptions.ViewOptions
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The player's "more" sheet, opened as the player activity opens it on the hub's OpenMore/OpenSubtitleSelection. */
@RunWith(RobolectricTestRunner::class)
class OptionSheetTest {
    /**
     * Drops the base URL that startSdk set, so the next test's startSdk sets its own.
     */
    @After
    fun tearDown() {
        System.clearProperty(FireworkIoc.BASE_URL_PROPERTY)
    }

    /**
     * Wraps a scope as a ScopeComponent so that bindDi can be called on it.
     */
    private class Component(override val scope: DiScope) : ScopeComponent

    /**
     * The subtitle rows come from the video's two subtitle tracks, en and fr, and the share row
     * from its share link. The row counts 1 and 3 below depend on this node.
     */
    private val node = JSONObject("""{"__typename":"Video","id":"v1","caption":"First video","thumbnailUrl":"","videoPosters":[],
        "videoFiles":[{"format":"h264","fileUrl":"https://cdn.example/v1.mp4"}],"width":720,"height":1280,"duration":30.0,
        "requiresAccessCode":false,"engagementUrl":"","hashtags":[],"interactions":[],"products":[],
        "subtitles":[{"key":"en","locale":"en","url":"https://cdn.example/v1.en.vtt"},{"key":"fr","locale":"fr","url":"https://cdn.example/v1.fr.vtt"}],
        "share":{"shareLink":"https://share.example/v1"}}""")

    @Test
    fun moreSheetSharesTheVideoAndTheSubtitleSheetSwitchesTheLanguage() {
        // The feed key "channel:ch1" is the one this test serves for FeedResource.Channel("ch1"),
        // set a few lines below.
        startSdk(JSONObject().put("feeds", JSONObject().put("channel:ch1", JSONArray().put(node)))).use {
            val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
            val options = ViewOptions.Builder().baseOption(BaseOption.Builder().feedResource(FeedResource.Channel("ch1")).build()).build()
            val scope = deepLinkPlayerActivityScope(activity, "embed-1", options)
            Component(scope).bindDi()
            val repository = scope.provideOrNull(createKey("", PlayerFeedElementRepository::class.java), ParametersHolder())!!
            runBlocking { repository.loadFirstFeedElements(0) }
            idleUntil { repository.getFeedElementById("v1") != null }
            val video = repository.getFeedElementById("v1")!!
            // Sets the loaded video as the feed's current element before the shared model is
            // created.
            scope.provideOrNull(createKey("", FeedRepository::class.java), ParametersHolder())!!.setCurrentFeedElementIndex(video)
            val shared = scope.provideOrNull(createKey("", PlayerSharedViewModel::class.java), ParametersHolder())!!.apply { init() }
            val actions = mutableListOf<PlayerSharedViewModel.Action>()
            // Collection starts before the click, so the OpenMore action is not missed.
            CoroutineScope(Dispatchers.Main.immediate).launch { shared.actionFlow.collect { actions += it } }

            // The page's "more" button asks the hub, which asks the activity to open the sheet.
            shared.onEvent(PlayerSharedViewModel.UiEvent.OnMoreClicked(video))
            idleUntil { PlayerSharedViewModel.Action.OpenMore(video) in actions }
            // Built without a type argument; this sheet shows a single menu row, which the test
            // clicks as the share row.
            val sheet = OptionMenuSheetDialogFragment.newInstance(scope.scopeId, video, PlayerMode.FULL_BLEED_MODE, showLiveBadge = false)
            sheet.show(activity.supportFragmentManager, null)
            // The sheet's view and list fill in after show returns, so the test polls until the
            // list holds one row.
            idleUntil { sheet.view != null && sheet.binding.moreOptionsContainer.menuRecyclerView.childCount == 1 }
            assertEquals("First video", sheet.binding.tvCaption.text.toString())
            sheet.binding.moreOptionsContainer.menuRecyclerView.getChildAt(0).performClick()
            idleUntil { shadowOf(activity).peekNextStartedActivity() != null }
            // The started activity is a chooser, and the send intent sits inside its EXTRA_INTENT.
            // The share link is read from that inner intent.
            val send = shadowOf(activity).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
            assertEquals("https://share.example/v1", send.getStringExtra(Intent.EXTRA_TEXT))

            // The subtitle sheet lists the video's languages and "off"; picking French turns subtitles on.
            val subtitles = OptionMenuSheetDialogFragment.newInstance(
                scope.scopeId, video, PlayerMode.FULL_BLEED_MODE, showLiveBadge = false, type = OptionMenuScreenType.SUBTITLE_DETAILS,
            )
            subtitles.show(activity.supportFragmentManager, null)
            // The binding is read again on each call instead of being stored.
            val rows = { subtitles.binding.moreOptionsContainer.menuRecyclerView }
            // Three rows: one for each of the two subtitle tracks and one for "off".
            idleUntil { subtitles.view != null && rows().childCount == 3 }
            // The row at index 1 is the one that turns on French, as the assertion below checks.
            rows().getChildAt(1).performClick()
            idleUntil { PlayerSharedViewModel.Action.SubtitleOpen in actions }
            // SubtitleHelper comes from the same scope as the sheet, so it holds the language the
            // click chose.
            assertEquals("fr", scope.provideOrNull(createKey("", SubtitleHelper::class.java), ParametersHolder())!!.getCurrentSubtitleLanguage())
        }
    }
}
