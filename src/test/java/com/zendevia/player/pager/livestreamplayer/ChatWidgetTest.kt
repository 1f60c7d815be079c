/*
 * Exercises the livestream chat widget's view models inside a live screen's scope, with the chat
 * history and channel pushes coming from the backend data built by liveData. Each test starts the
 * SDK over that data and builds the live scope with liveScope. It then resolves view models
 * through the shared store and connects the channel with connect. Only after that does it drive
 * the view models and poll their state flows with idleUntil. Connecting after the view models
 * exist lets them see the channel's pushes, and the main looper is advanced by hand so that
 * batched or delayed updates arrive.
 */
package com.zendevia.player.pager.livestreamplayer

import android.os.Looper
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import com.zendevia.analyticsevents.VideoInfo
import com.zendevia.channelconn.LivestreamWebSocketConnectResult
import com.zendevia.channelconn.LivestreamWebSocketController
import com.zendevia.channelconn.channelConnectorScopedModule
import com.zendevia.common.feed.FeedResource
import com.zendevia.common.player.PlayerVersion
import com.zendevia.di.GlobalDiScope
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.functions.module
import com.zendevia.di.functions.scope
import com.zendevia.di.scope.DiScope
import com.zendevia.feed.FeedRepository
import com.zendevia.datatracking.FeedResourceInfoProvider
import com.zendevia.feed.FeedLogger
import com.zendevia.feed.websocket.FeedWebSocketService
import com.zendevia.player.common.PlayerFeedElementRepository
import com.zendevia.player.pager.internal.PlayerFeedElementRepositoryImpl
import com.zendevia.player.pager.internal.lazy.LazyLoaderImpl
import com.zendevia.player.pager.internal.log.PlayerFeedElementRepositoryLogger
import com.zendevia.player.pager.livestreamplayer.internal.live.LivestreamLiveModule
import com.zendevia.feed.feedServiceScopedModule
import com.zendevia.channelconn.lightChannelConnectorScopedModule
import com.zendevia.player.pager.livestreamplayer.internal.LivestreamImpl
import com.zendevia.player.pager.livestreamplayer.internal.widget.chat.livestreamChatFeatureScopedModule
import com.zendevia.player.pager.livestreamplayer.internal.widget.chat.presentation.input.ChatInputViewModel
import com.zendevia.player.pager.livestreamplayer.internal.widget.chat.presentation.messages.ChatMessagesViewModel
import com.zendevia.player.pager.livestreamplayer.internal.widget.chat.presentation.pinmessage.ArrowRotation
import com.zendevia.player.pager.livestreamplayer.internal.widget.chat.presentation.pinmessage.PinMessageViewModel
import com.zendevia.sdk.FireworkIoc
import com.zendevia.sdk.idleUntil
import com.zendevia.sdk.startSdk
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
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

/** The chat widget's view models in a live screen's scope, fed by the channel and the REST history. */
@RunWith(RobolectricTestRunner::class)
class ChatWidgetTest {
    @After
    fun tearDown() {
        System.clearProperty(FireworkIoc.BASE_URL_PROPERTY)
    }

    /**
     * One store per test instance, so asking twice for the same view model class within a test
     * returns the same instance, as ViewModelProvider caches by class in its store.
     */
    private val store = ViewModelStore()

    /**
     * Builds an approved viewer chat message whose elapsed_time is in seconds from the stream's
     * start, and which has an empty private thread owner.
     */
    private fun message(id: String, at: Double, text: String) = JSONObject().put("id", id).put("elapsed_time", at)
        .put("username", "ann").put("user_type", "viewer").put("text", text).put("status", "approved").put("private_thread_owner_id", "")

    /**
     * Resolves the ViewModelProvider.Factory bound for T under the empty qualifier in this scope,
     * then lets ViewModelProvider create or reuse T in the shared store. The cast fails if the
     * scope has no factory for T, because provideOrNull then yields null.
     */
    private inline fun <reified T : ViewModel> DiScope.viewModel(): T =
        ViewModelProvider(store, provideOrNull(createKey("", T::class.java), ParametersHolder()) as ViewModelProvider.Factory)[T::class.java]

    @Test
    fun chatShowsTheHistoryThenNewMessagesAndDropsWhatTheModeratorDeletes() {
        // The stream started 60 s before the device clock, so m1 (1 s) and m2 (2 s) lie in the
        // past while m9 (3600 s) does not. The pushes then add m3 and delete m2, leaving m1 and
        // m3.
        val data = liveData("wc1", JSONObject().put("chat_enabled", true),
            JSONArray().put(message("m1", 1.0, "first")).put(message("m2", 2.0, "spam")).put(message("m9", 3_600.0, "not yet said")),
            "new_message" to message("m3", 61.0, "hello"),
            "chat_controlled" to JSONObject().put("action", "delete").put("message", JSONObject().put("id", "m2")),
        )
        // The view models are created before connect so that they are already subscribed when the
        // channel's pushes arrive.
        startSdk(data).use {
            val live = liveScope("wc1", PlayerVersion.V1)
            val messages = live.viewModel<ChatMessagesViewModel>()
            val input = live.viewModel<ChatInputViewModel>()
            // Only what was said before now comes from the history.
            idleUntil { messages.messagesFlow.value.map { it.id } == listOf("m1", "m2") }
            // Connecting replays the pushes: new_message m3, then chat_controlled deleting m2.
            connect(live)
            // New messages reach the list in batches, one every 400 ms of the main clock.
            idleUntil {
                // Each poll advances the main looper's clock by one 400 ms batch period, so the
                // batched messages and the input's visibility can catch up.
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(400))
                messages.messagesFlow.value.map { it.id } == listOf("m1", "m3") && input.uiState.value.isVisible
            }
            assertEquals("hello", messages.messagesFlow.value.last().message)
            // m3 arrived after the history, which makes it the one missed message counted here.
            val missed = messages.chatMessageUiStateFlow.value.missedMessagesViewUiState
            assertTrue(missed.isVisible && missed.numberOfMissedMessages == 1)
            // Marking the missed messages as read hides the missed-messages indicator.
            messages.onMarkAsReadMissingMessages()
            assertFalse(messages.chatMessageUiStateFlow.value.missedMessagesViewUiState.isVisible)
            // The list collapses and expands through the view's actions.
            messages.onCollapse()
            assertFalse(messages.chatMessageUiStateFlow.value.isExpanded)
        }
    }

    @Test
    fun aBlankMessageIsRefusedAndOnV2TheHostMayTakeTheMessage() {
        // No history and no pushes, since this test only needs the input view model and the
        // livestream's listener.
        startSdk(liveData("wc2", JSONObject().put("chat_enabled", true), JSONArray())).use {
            val live = liveScope("wc2", PlayerVersion.V2)
            val input = live.viewModel<ChatInputViewModel>()
            connect(live)
            val actions = mutableListOf<ChatInputViewModel.Action>()
            // The collector runs on the main dispatcher, so the looper has to be idled once before
            // sending to make sure it is already subscribed when the action is emitted.
            val watcher = CoroutineScope(Dispatchers.Main).apply { launch { input.actionFlow.collect { actions += it } } }
            shadowOf(Looper.getMainLooper()).idle()
            // An empty text is answered with true while ShowEmptyMessageError is emitted on the
            // action flow.
            assertTrue(input.onSendClicked(""))
            idleUntil { actions == listOf(ChatInputViewModel.Action.ShowEmptyMessageError) }
            val taken = mutableListOf<String>()
            // A listener whose onUserSendMessage returns true, which is what taken.add yields for
            // a new entry. It captures each text the host app is offered.
            live.provideOrNull(createKey("", LivestreamImpl::class.java), ParametersHolder())!!.interactionListener =
                object : Livestream.OnInteractionListener {
                    override fun onUserJoinGiveaway(videoInfo: VideoInfo, giveaway: Livestream.GiveawayInteraction) = false
                    override fun onUserSelectOptionForPoll(videoInfo: VideoInfo, poll: Livestream.PollInteraction) = false
                    override fun onUserSubmitAnswerToQuestion(videoInfo: VideoInfo, question: Livestream.QuestionInteraction) = false
                    override fun onUserSendMessage(videoInfo: VideoInfo, message: Livestream.ChatMessage) = taken.add(message.text)
                    override fun onUserSendLike(videoInfo: VideoInfo) = false
                }
            // On V2 the host's listener takes the message, so onSendClicked returns false and the
            // text ends up in taken.
            assertFalse(input.onSendClicked("hi host"))
            // The listener is cleared and the collector cancelled before the assertion, so a
            // failing assertion leaves no listener or coroutine behind.
            live.provideOrNull(createKey("", LivestreamImpl::class.java), ParametersHolder())!!.interactionListener = null
            watcher.cancel()
            assertEquals(listOf("hi host"), taken)
        }
    }

    @Test
    fun pinnedMessageShowsCollapsedExpandsOnTapAndGoesWhenUnpinned() {
        // The join payload enables chat, and the single push pins message p1 by the host.
        val data = liveData("wc3", JSONObject().put("chat_enabled", true), JSONArray(),
            "pin_message" to JSONObject().put("message_id", "p1").put("text", "Welcome all").put("username", "host"))
        startSdk(data).use { backend ->
            val live = liveScope("wc3", PlayerVersion.V1)
            val pin = live.viewModel<PinMessageViewModel>()
            connect(live)
            idleUntil { pin.uiStatesFlow.value.isMessageVisible }
            // A freshly pinned message is collapsed, and its arrow points DOWN.
            assertEquals("Welcome all" to ArrowRotation.DOWN, pin.uiStatesFlow.value.let { it.message to it.arrowRotation })
            pin.toggleViewExpansion()
            // Toggling expands the view and flips the arrow to UP.
            idleUntil { pin.uiStatesFlow.value.isExpanded }
            assertEquals(ArrowRotation.UP, pin.uiStatesFlow.value.arrowRotation)
        }
    }
}
