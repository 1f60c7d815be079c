/*
 * Robolectric tests that drive the livestream widgets' view models from a channel fed by
 * `startSdk`, without their views. `liveScope` builds a screen scope under `GlobalDiScope`.
 * `viewModel` hangs a widget scope under it and pulls that widget's factory into the shared
 * `store`. `connect` opens the channel's socket, and `idleUntil` then waits for the pushes to
 * reach the UI state. The order matters: view models are created before `connect`, so their
 * collectors are in place when the join data and pushes arrive. The replay and trivia tests reach
 * the repositories directly and collect their event flows.
 */
package com.zendevia.player.pager.livestreamplayer

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModel
import org.robolectric.RuntimeEnvironment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import com.zendevia.channelconn.LivestreamWebSocketConnectResult
import com.zendevia.channelconn.LivestreamWebSocketController
import com.zendevia.channelconn.channelConnectorScopedModule
import com.zendevia.di.GlobalDiScope
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.functions.module
import com.zendevia.di.functions.scope
import com.zendevia.di.scope.DiScope
import com.zendevia.player.pager.livestreamplayer.internal.live.widget.announcement.data.AnnouncementRepositoryLiveImpl
import com.zendevia.player.pager.livestreamplayer.internal.live.widget.paused.pausedFeatureScope
import com.zendevia.player.pager.livestreamplayer.internal.live.widget.paused.presentation.PausedViewModel
import com.zendevia.player.pager.livestreamplayer.internal.widget.announcement.announcementFeatureScopedModule
import com.zendevia.player.pager.livestreamplayer.internal.widget.announcement.domain.AnnouncementRepository
import com.zendevia.player.pager.livestreamplayer.internal.widget.announcement.presentation.AnnouncementViewModel
import com.zendevia.player.pager.livestreamplayer.internal.widget.viewercount.presentation.ViewerCountViewModel
import com.zendevia.player.pager.livestreamplayer.internal.widget.viewercount.viewerCountFeatureScope
import com.zendevia.analyticsevents.VideoInfo
import com.zendevia.common.player.PlayerVersion
import com.zendevia.player.pager.livestreamplayer.internal.LivestreamImpl
import com.zendevia.player.pager.livestreamplayer.internal.live.widget.username.data.UsernameRepositoryImpl
import com.zendevia.player.pager.livestreamplayer.internal.log.LivestreamLogger
import com.zendevia.player.pager.livestreamplayer.internal.widget.heart.heartFeatureScopedModule
import com.zendevia.player.pager.livestreamplayer.internal.widget.heart.presentation.HeartViewModel
import com.zendevia.player.pager.livestreamplayer.internal.widget.username.domain.UsernameRepository
import com.zendevia.player.pager.livestreamplayer.internal.widget.username.domain.usecase.UpdateUsernameUseCase
import com.zendevia.player.pager.livestreamplayer.internal.widget.username.usernameFeatureScopedModule
import com.zendevia.player.common.widget.link.domain.LinkEventsRepository
import com.zendevia.player.pager.livestreamplayer.internal.widget.link.data.LinkEventsRepositoryLiveImpl
import com.zendevia.player.pager.livestreamplayer.internal.widget.link.linkFeatureScope
import com.zendevia.player.pager.livestreamplayer.internal.widget.link.presentation.LinkAction
import com.zendevia.player.pager.livestreamplayer.internal.widget.link.presentation.LinkItem
import com.zendevia.player.pager.livestreamplayer.internal.widget.link.presentation.LinkViewModel
import com.zendevia.player.common.Progress
import com.zendevia.player.pager.livestreamplayer.internal.widget.seekbar.presentation.SeekBarViewModel
import com.zendevia.player.pager.livestreamplayer.internal.widget.seekbar.seekBarFeatureScope
import com.zendevia.player.pager.livestreamplayer.internal.widget.enter.EnterLivestreamView
import com.zendevia.player.pager.livestreamplayer.internal.widget.transcription.LiveTranscriptionView
import com.zendevia.di.module.DiModule
import com.zendevia.player.common.widget.question.data.datastore.QuestionAnsweredDataStore
import com.zendevia.player.common.widget.question.domain.model.QuestionEvent
import com.zendevia.player.pager.livestreamplayer.internal.live.LivestreamDetailsRepositoryFactory
import com.zendevia.player.pager.livestreamplayer.internal.live.LivestreamReplayActionsApiFactory
import com.zendevia.player.pager.livestreamplayer.internal.live.LivestreamReplayActionsRepositoryProvider
import com.zendevia.player.pager.livestreamplayer.internal.live.RestreamEventRepositoryFactory
import com.zendevia.player.pager.livestreamplayer.internal.replay.data.actions.LivestreamReplayActionsApi
import com.zendevia.player.pager.livestreamplayer.internal.replay.domain.actions.LivestreamReplayActionsRepository
import com.zendevia.player.pager.livestreamplayer.internal.widget.question.data.QuestionEventsRepositoryReplayImpl
import com.zendevia.player.common.widget.triviagiveaway.domain.SendTriviaGiveawayAnswerResult
import com.zendevia.player.common.widget.triviagiveaway.domain.TriviaGiveawayEventsRepository
import com.zendevia.player.common.widget.triviagiveaway.domain.model.TriviaGiveawayEvent
import com.zendevia.player.pager.livestreamplayer.internal.widget.triviagiveaway.data.TriviaGiveawayEventsRepositoryLiveImpl
import com.zendevia.sdk.FireworkIoc
import com.zendevia.sdk.idleUntil
import com.zendevia.sdk.startSdk
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The livestream widgets' view models, in the scopes their views make, under a live channel's scope. */
@RunWith(RobolectricTestRunner::class)
class LivestreamWidgetsTest {
    @After
    fun tearDown() {
        // System properties live for the whole JVM, so the base URL set for one test is cleared
        // here before the next test starts.
        System.clearProperty(FireworkIoc.BASE_URL_PROPERTY)
    }

    /**
     * JUnit makes a new instance of the class for each test, so each test gets an empty store.
     * Within one test, asking for the same view model class twice returns the same instance.
     */
    private val store = ViewModelStore()

    /** The live screen's scope: the channel's data sources and the widget modules it registers. */
    private fun liveScope(id: String): DiScope = scope {
        // With `GlobalDiScope` as parent, bindings not declared here, such as the shared services
        // the repositories' bare `provide()` calls need, are looked up in the global scope.
        it.parentScope = GlobalDiScope
        it.module(module {
            // The qualified strings are keyed by name, so the widget modules registered below can
            // look up the channel id without being handed it.
            singleProvide<String>("feedElementId") { id }
            singleProvide<String>("embedInstanceId") { "embed-$id" }
            singleProvide<Boolean>("isInCompactValsaRaQualifier") { false }
            singleProvide<AnnouncementRepository> { AnnouncementRepositoryLiveImpl(provide()) }
            // The username repository is the only binding here that takes the channel id as an
            // explicit argument.
            singleProvide<UsernameRepository> { UsernameRepositoryImpl(id, provide(), LivestreamLogger()) }
            // `LivestreamImpl` is a single per screen, so the listeners the tests set on it later
            // are the same ones the widget view models see.
            singleProvide<LivestreamImpl> { LivestreamImpl(provide()) }
            singleProvide<LinkEventsRepository> { LinkEventsRepositoryLiveImpl(provide()) }
            singleProvide<TriviaGiveawayEventsRepository> { TriviaGiveawayEventsRepositoryLiveImpl(provide(), provide(), provide()) }
            singleProvide<VideoInfo> { VideoInfo(id, "live", null, null, null, "channel", null, null, "embed-$id", null) }
        })
        // The channel connector module supplies the `LivestreamWebSocketController` that `connect`
        // uses. The feature modules after it add their view model factories to this same scope.
        it.module(channelConnectorScopedModule())
        it.module(announcementFeatureScopedModule)
        it.module(heartFeatureScopedModule(PlayerVersion.V2))
        it.module(usernameFeatureScopedModule)
    }

    /** What a widget view does: its own scope under the screen's, the factory summoned from it. */
    private inline fun <reified T : ViewModel> DiScope.viewModel(widgetScope: DiScope = this): T {
        // When a widget's own scope is passed, it is linked under the screen scope so it can see
        // the channel bindings. When the default is used, the factory comes from the screen scope
        // itself.
        if (widgetScope !== this) widgetScope.parentScope = this
        // Each factory is bound under an empty qualifier. The cast fails here if the scope has no
        // factory for `T`.
        val factory = widgetScope.provideOrNull(createKey("", T::class.java), ParametersHolder()) as ViewModelProvider.Factory
        // `ViewModelProvider` keys by class, so the factory only runs on the first request for a
        // given `T` in this store.
        return ViewModelProvider(store, factory)[T::class.java]
    }

    /**
     * Builds `{"channels": {"live_stream:<id>": {"join": ..., "pushes": [...]}}}`. Each pair
     * becomes an `{event, payload}` entry, and the join object itself is mutated to carry an
     * active status. For example, `channel("wl1", j, "heart" to p)` yields one push with event
     * `heart` and payload `p`.
     */
    private fun channel(id: String, join: JSONObject, vararg pushes: Pair<String, JSONObject>) = JSONObject().put("channels",
        JSONObject().put("live_stream:$id", JSONObject().put("join", join.put("status", "active"))
            .put("pushes", JSONArray(pushes.map { JSONObject().put("event", it.first).put("payload", it.second) }))))

    /**
     * Blocks until the controller's `connect` returns and fails the test unless the result is
     * `Success`. Any result is checked before the test goes on to wait for pushes.
     */
    private fun connect(scope: DiScope) = runBlocking {
        assertEquals(LivestreamWebSocketConnectResult.Success,
            scope.provideOrNull(createKey("", LivestreamWebSocketController::class.java), ParametersHolder())!!.connect())
    }

    @Test
    fun viewerCountPausedAndAnnouncementFollowTheChannel() {
        // The join reports 12 viewers, but the `join_batch` push raises the count to 1500. The
        // wait below therefore only passes once the push, not just the join, has been applied.
        val data = channel(
            "wl1", JSONObject().put("viewers_count_enabled", true).put("insights", JSONObject().put("viewers_count", 12)),
            "join_batch" to JSONObject().put("viewers_count", 1500),
            "pin_announcement" to JSONObject().put("text", "Free shipping today"),
            "pause_live_stream" to JSONObject(),
        )
        startSdk(data).use {
            val live = liveScope("wl1")
            // The viewer count and paused widgets get their own feature scopes, while the
            // announcement factory comes straight from the screen scope, where its module was
            // registered.
            val viewers = live.viewModel<ViewerCountViewModel>(viewerCountFeatureScope)
            val paused = live.viewModel<PausedViewModel>(pausedFeatureScope)
            val announcement = live.viewModel<AnnouncementViewModel>()
            connect(live)
            // All three states are polled together, since the pushes may land in any order
            // relative to each other.
            idleUntil { viewers.uiState.value.viewerCount == 1500 && paused.uiState.value.isPaused && announcement.uiStateFlow.value.isVisible }
            assertTrue(viewers.uiState.value.isViewerCountVisible)
            assertEquals("Free shipping today", announcement.uiStateFlow.value.text)
        }
    }

    @Test
    fun heartCountsOnlyRiseAndTheHostMayTakeTheLike() {
        // A single `heart` push carries both a count of 2 and a total of 40. The check below
        // expects the widget to show the total.
        val data = channel("wl2", JSONObject().put("heart_count_enabled", true), "heart" to JSONObject().put("count", 2).put("total_count", 40))
        startSdk(data).use {
            val live = liveScope("wl2")
            val hearts = live.viewModel<HeartViewModel>()
            connect(live)
            idleUntil { hearts.uiState.value.totalHeartCount == 40 && hearts.uiState.value.isVisible }
            // On V2 a host listener that takes the like stops the local one.
            var sent = 0
            // With this listener set, clicking does not bump the count from 40 and does not call
            // the local send lambda, giving `40 to 0`.
            live.provideOrNull(createKey("", LivestreamImpl::class.java), ParametersHolder())!!.interactionListener =
                HostTakesLikes
            hearts.onHeartClick { sent++ }
            assertEquals(40 to 0, hearts.uiState.value.totalHeartCount to sent)
            // Clearing the listener lets the next click take the local path: the count rises from
            // 40 to 41 and the lambda runs once, giving `41 to 1`.
            live.provideOrNull(createKey("", LivestreamImpl::class.java), ParametersHolder())!!.interactionListener = null
            hearts.onHeartClick { sent++ }
            assertEquals(41 to 1, hearts.uiState.value.totalHeartCount to sent)
        }
    }

    /**
     * Every callback declines except `onUserSendLike`, which returns true to claim the like.
     */
    private object HostTakesLikes : Livestream.OnInteractionListener {
        override fun onUserJoinGiveaway(videoInfo: VideoInfo, giveaway: Livestream.GiveawayInteraction) = false
        override fun onUserSelectOptionForPoll(videoInfo: VideoInfo, poll: Livestream.PollInteraction) = false
        override fun onUserSubmitAnswerToQuestion(videoInfo: VideoInfo, question: Livestream.QuestionInteraction) = false
        override fun onUserSendMessage(videoInfo: VideoInfo, message: Livestream.ChatMessage) = false
        override fun onUserSendLike(videoInfo: VideoInfo) = true
    }

    @Test
    fun usernameChangeIsTrimmedSentAndBlankRefused() {
        startSdk(channel("wl3", JSONObject().put("username", "guest1"))).use {
            val live = liveScope("wl3")
            // Both are pulled straight from the screen scope that `usernameFeatureScopedModule`
            // fills, with no widget view model in between.
            val update = live.provideOrNull(createKey("", UpdateUsernameUseCase::class.java), ParametersHolder())!!
            val repository = live.provideOrNull(createKey("", UsernameRepository::class.java), ParametersHolder())!!
            // The username widget watches the repository's name (it is shared only while watched).
            val watcher = CoroutineScope(Dispatchers.Main).apply { repository.usernameStateFlow.launchIn(this) }
            // Running the main looper lets the collector start before `connect`, so the name from
            // the join is not missed.
            shadowOf(Looper.getMainLooper()).idle()
            connect(live)
            // The join's `username` field is what fills the repository's state first.
            idleUntil { repository.usernameStateFlow.value == "guest1" }
            runBlocking {
                // A name of only spaces is refused as empty rather than being sent.
                assertEquals(UpdateUsernameUseCase.Result.Failed.EmptyUsernameError, update("   "))
                // Surrounding spaces are trimmed, so `"  neo "` is stored as `neo`, as the next
                // wait checks.
                assertEquals(UpdateUsernameUseCase.Result.Success, update("  neo "))
            }
            idleUntil { repository.usernameStateFlow.value == "neo" }
            watcher.cancel()
        }
    }

    @Test
    fun linksShowWhatTheHostHighlightsAndOpenUnlessTheHostTakesTheClick() {
        // Builds a link interaction whose prompt and URL are both derived from its id.
        fun link(id: String) = JSONObject().put("interaction_type", "link").put("id", id).put("prompt", "Shop $id").put("url", "https://shop.example/$id")
        // `l1` exists at join but is not highlighted. `l2` is created by a push and then
        // highlighted, so only `l2` is expected on screen.
        val data = channel(
            "wl4", JSONObject().put("interactions", JSONArray().put(link("l1"))).put("highlighted_entities", JSONArray()),
            "create_interaction" to JSONObject().put("interaction", link("l2")),
            "highlight_entity" to JSONObject().put("payload", JSONObject().put("entity_id", "l2").put("entity_type", "link")),
        )
        startSdk(data).use {
            val live = liveScope("wl4")
            // `linkFeatureScope` is called to make a fresh scope, unlike the scope values used by
            // the other widgets.
            val links = live.viewModel<LinkViewModel>(linkFeatureScope())
            connect(live)
            idleUntil { links.uiState.value.isActive }
            assertEquals(listOf(LinkItem("l2", "Shop l2", "https://shop.example/l2")), links.uiState.value.links)
            val actions = mutableListOf<LinkAction>()
            // Actions are a separate stream from the state, so they are only caught while this
            // collector runs. It is started, and the main looper idled, before the first click.
            val watcher = CoroutineScope(Dispatchers.Main).apply { launch { links.viewActions.collect { actions += it } } }
            shadowOf(Looper.getMainLooper()).idle()
            // With no host listener set, this click becomes an `OpenUrl` action.
            links.onLinkClicked("Shop l2", "https://shop.example/l2")
            val taken = mutableListOf<String?>()
            // Once a host click listener is set on the screen's `LivestreamImpl`, the same click
            // goes to the host instead of emitting an action.
            live.provideOrNull(createKey("", LivestreamImpl::class.java), ParametersHolder())!!
                .setOnLinkClicked(object : Livestream.OnLinkClickListener { override fun onLinkClick(title: String?, url: String?, videoInfo: VideoInfo) { taken += url } })
            links.onLinkClicked("Shop l2", "https://shop.example/l2")
            shadowOf(Looper.getMainLooper()).idle()
            watcher.cancel()
            // Each path fires exactly once: one `OpenUrl` from the first click and one URL taken
            // by the host from the second.
            assertEquals(listOf<LinkAction>(LinkAction.OpenUrl("https://shop.example/l2")) to listOf("https://shop.example/l2"), actions to taken)
        }
    }

    @Test
    fun replaySeekBarFollowsThePlayerExceptWhileDragged() {
        startSdk().use {
            // The seek bar needs no channel, so its scope hangs under `GlobalDiScope` through the
            // same `viewModel` helper.
            val seekBar = GlobalDiScope.viewModel<SeekBarViewModel>(seekBarFeatureScope)
            val seeks = mutableListOf<SeekBarViewModel.UiAction>()
            val watcher = CoroutineScope(Dispatchers.Main).apply { launch { seekBar.uiActionsFlow.collect { seeks += it } } }
            shadowOf(Looper.getMainLooper()).idle()
            seekBar.onProgressChangedByPlayer(Progress(65_000, 70_000, 3_725_000))
            // The labels are derived from milliseconds. 65,000 ms is 65 s, shown as `01:05`.
            // 3,725,000 ms is 3,725 s, which is 1 h 2 min 5 s, shown as `1:02:05`.
            assertEquals(SeekBarViewModel.UiState(65_000, 70_000, 3_725_000, "01:05", "1:02:05"), seekBar.uiStatesFlow.value)
            seekBar.onTrackingStarted()
            seekBar.onProgressChangedByUser(10_000)
            // While the user is dragging, player updates are ignored: 66,000 does not replace the
            // user's 10,000.
            seekBar.onProgressChangedByPlayer(Progress(66_000, 70_000, 3_725_000))
            // The label follows the dragged value: 10,000 ms is 10 s, shown as `00:10`.
            assertEquals(10_000 to "00:10", seekBar.uiStatesFlow.value.let { it.progress to it.progressTime })
            // Releasing emits exactly one `SeekTo` with the released position and hands progress
            // back to the player.
            seekBar.onTrackingStopped(10_000)
            // After release, player updates apply again, so 10,500 shows, as the last assertion
            // checks.
            seekBar.onProgressChangedByPlayer(Progress(10_500, 70_000, 3_725_000))
            shadowOf(Looper.getMainLooper()).idle()
            watcher.cancel()
            assertEquals(listOf<SeekBarViewModel.UiAction>(SeekBarViewModel.UiAction.SeekTo(10_000)), seeks)
            assertEquals(10_500, seekBar.uiStatesFlow.value.progress)
        }
    }

    @Test
    fun captionsShowAndFadeAndTapToEnterFitsTheCompactBlock() {
        val context = RuntimeEnvironment.getApplication()
        // The caption text is read from the view's first child.
        val captions = LiveTranscriptionView(context)
        val caption = captions.getChildAt(0) as TextView
        captions.setVisibliity(true)
        captions.setText("Hello everyone")
        // A blank caption does not replace `Hello everyone`. After 4 s of looper time the caption
        // is still that text but has faded to alpha 0.
        captions.setText("   ")
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(4_000))
        assertEquals("Hello everyone" to 0f, caption.text.toString() to caption.alpha)
        captions.setText("Welcome")
        // New non-blank text brings the caption back to full opacity at once, without idling the
        // looper.
        assertEquals(1f, caption.alpha)

        val enter = EnterLivestreamView(context)
        var entered = 0
        // In the compact-block case the label is the short `Tap to enter`.
        enter.init(isSmallValsaraInCompact = true) { entered++ }
        assertEquals(View.VISIBLE to "Tap to enter", enter.binding.tapToEnter.visibility to enter.binding.tapToEnter.text.toString())
        // Calling `init` again without the flag switches to the long label. The single click then
        // runs the callback once, so `entered` ends at 1.
        enter.init { entered++ }
        enter.binding.tapToEnter.performClick()
        assertEquals("Tap to enter the livestream" to 1, enter.binding.tapToEnter.text.toString() to entered)
    }

    @Test
    fun replayedQuestionFollowsTheStreamsTimeline() {
        // The replay holds one question and two actions against it: a highlight at elapsed time
        // 1.0 and an unhighlight at 3.0.
        val stream = JSONObject("""{"detail": {"disabled_entities": [], "interactions": [{"interaction_type": "question", "id": "q1", "prompt": "Why?"}],
              "chat_in_replay_enabled": true, "scheduled_at": "2026-01-01T10:00:00Z", "started_at": "2026-01-01T10:01:00Z", "video_id": "v1"},
            "actions": [
              {"action_id": "a1", "action_type": "highlight_entity", "elapsed_time": 1.0, "payload": {"entity_id": "q1", "entity_type": "question"}},
              {"action_id": "a2", "action_type": "unhighlight_entity", "elapsed_time": 3.0, "payload": {"entity_id": "q1", "entity_type": "question"}}]}""")
        startSdk(JSONObject().put("live_streams", JSONObject().put("wl5", stream))).use {
            // What the replay screen's scope binds, and the question module's service and store.
            val module = DiModule {
                singleProvide(String::class.java, "feedElementId") { "wl5" }
                singleProvide(CoroutineScope::class.java, "COROUTINE_SCOPE_IO_QUALIFIER") { CoroutineScope(Dispatchers.IO) }
                factoryProvide(LivestreamReplayActionsApi::class.java, "", LivestreamReplayActionsApiFactory(this))
                singleProvide(LivestreamReplayActionsRepository::class.java, "", LivestreamReplayActionsRepositoryProvider(this))
            }
            // The question repository is built by hand from the module's factories. Its details
            // and actions come from the `live_streams` entry for `wl5`.
            val questions = QuestionEventsRepositoryReplayImpl("wl5", LivestreamDetailsRepositoryFactory(module)(ParametersHolder()),
                module.provide(createKey("", LivestreamReplayActionsRepository::class.java), ParametersHolder()),
                module.provide(), module.provide<QuestionAnsweredDataStore>(), LivestreamLogger())
            // The restream repository drives the replay's timeline, and the question repository's
            // flow reacts to the positions it passes.
            val restream = RestreamEventRepositoryFactory(module)(ParametersHolder())
            val events = mutableListOf<QuestionEvent>()
            runBlocking {
                val flow = questions.observeEvents()
                // Starting undispatched on `Unconfined` subscribes the collector before the
                // history loads, so no event emitted by the calls below is lost.
                val collecting = launch(Dispatchers.Unconfined, kotlinx.coroutines.CoroutineStart.UNDISPATCHED) { flow.collect { events += it } }
                restream.loadActionsHistory()
                // 1500 passes the highlight at 1.0, which pins `q1`. 4000 passes the unhighlight
                // at 3.0, which emits `Reset(null)`. Resetting back to 2000 lands between the two
                // actions, so `q1` is pinned again.
                restream.proceedTo(1500)
                restream.proceedTo(4000)
                restream.resetTo(2000)
                // The events may be delivered on other threads, so the test polls for up to 5 s
                // until all three have arrived.
                kotlinx.coroutines.withTimeout(5_000) { while (events.size < 3) kotlinx.coroutines.delay(10) }
                collecting.cancel()
            }
            val pinned = events[0] as QuestionEvent.Question.Pinned
            assertEquals("q1", pinned.question.id)
            // The same pinned value appears first and last, so the re-pinned question after the
            // reset equals the first one.
            assertEquals(listOf(pinned, QuestionEvent.Reset(null), pinned), events)
        }
    }

    @Test
    fun triviaGiveawayLaunchesWhenItsQuestionsAreHighlightedAndTakesOneAnswerAGuest() {
        // One option set, `s1`, holds two options, and only `4` is marked correct.
        val trivia = JSONObject("""{"interaction_type": "trivia_giveaway", "id": "t1", "prompt": "Quiz", "giveaway_celebration_emoji": "x",
            "option_sets": [{"id": "s1", "prompt": "2+2", "options": [{"text": "3"}, {"text": "4", "is_correct": true}]}]}""")
        // The giveaway is launched by highlighting its questions entity type, not the giveaway's
        // own id type.
        val data = channel("wl6", JSONObject().put("interactions", JSONArray().put(trivia)).put("highlighted_entities", JSONArray()),
            "highlight_entity" to JSONObject().put("payload", JSONObject().put("entity_id", "t1").put("entity_type", "trivia_giveaway_questions")))
        startSdk(data).use {
            val live = liveScope("wl6")
            val repository = live.provideOrNull(createKey("", TriviaGiveawayEventsRepository::class.java), ParametersHolder())!!
            val events = mutableListOf<TriviaGiveawayEvent>()
            runBlocking {
                val flow = repository.observeEvents()
                // The collector subscribes before `connect`, so the `Launched` event from the
                // highlight push is recorded.
                val collecting = launch(Dispatchers.Unconfined, kotlinx.coroutines.CoroutineStart.UNDISPATCHED) { flow.collect { events += it } }
                connect(live)
                // The loop polls every 10 ms for up to 5 s until a `Launched` event appears.
                kotlinx.coroutines.withTimeout(5_000) { while (events.none { it is TriviaGiveawayEvent.TriviaGiveaway.Launched }) kotlinx.coroutines.delay(10) }
                collecting.cancel()
            }
            val launched = (events.last() as TriviaGiveawayEvent.TriviaGiveaway.Launched).giveaway
            assertEquals(listOf("3", "4"), launched.questions.single().options.map { it.text })
            val answers = listOf(TriviaGiveawayEventsRepository.SendAnswer("s1", "4"))
            runBlocking {
                // The first answer from a guest succeeds.
                assertTrue(repository.sendTriviaGiveawayAnswer("t1", answers, "a@b.example", "neo") is SendTriviaGiveawayAnswerResult.Success)
                // The same answer sent again for `t1` is refused as `AlreadyAnswered`, so each
                // guest counts once.
                assertTrue(repository.sendTriviaGiveawayAnswer("t1", answers, "a@b.example", "neo") is SendTriviaGiveawayAnswerResult.AlreadyAnswered)
            }
        }
    }
}
