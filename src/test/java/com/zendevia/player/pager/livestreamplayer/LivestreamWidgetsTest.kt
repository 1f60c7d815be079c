package com.zendevia.player.pager.livestreamplayer

import androidx.lifecycle.ViewModel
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
import com.zendevia.sdk.FireworkIoc
import com.zendevia.sdk.idleUntil
import com.zendevia.sdk.startSdk
import kotlinx.coroutines.runBlocking
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The livestream widgets' view models, in the scopes their views make, under a live channel's scope. */
@RunWith(RobolectricTestRunner::class)
class LivestreamWidgetsTest {
    @After
    fun tearDown() {
        System.clearProperty(FireworkIoc.BASE_URL_PROPERTY)
    }

    private val store = ViewModelStore()

    /** The live screen's scope: the channel's data sources and the widget modules it registers. */
    private fun liveScope(id: String): DiScope = scope {
        it.parentScope = GlobalDiScope
        it.module(module {
            singleProvide<String>("feedElementId") { id }
            singleProvide<String>("embedInstanceId") { "embed-$id" }
            singleProvide<Boolean>("isInCompactValsaRaQualifier") { false }
            singleProvide<AnnouncementRepository> { AnnouncementRepositoryLiveImpl(provide()) }
        })
        it.module(channelConnectorScopedModule())
        it.module(announcementFeatureScopedModule)
    }

    /** What a widget view does: its own scope under the screen's, the factory summoned from it. */
    private inline fun <reified T : ViewModel> DiScope.viewModel(widgetScope: DiScope = this): T {
        if (widgetScope !== this) widgetScope.parentScope = this
        val factory = widgetScope.provideOrNull(createKey("", T::class.java), ParametersHolder()) as ViewModelProvider.Factory
        return ViewModelProvider(store, factory)[T::class.java]
    }

    private fun channel(join: JSONObject, vararg pushes: Pair<String, JSONObject>) = JSONObject().put("channels",
        JSONObject().put("live_stream:ls1", JSONObject().put("join", join.put("status", "active"))
            .put("pushes", JSONArray(pushes.map { JSONObject().put("event", it.first).put("payload", it.second) }))))

    private fun connect(scope: DiScope) = runBlocking {
        assertEquals(LivestreamWebSocketConnectResult.Success,
            scope.provideOrNull(createKey("", LivestreamWebSocketController::class.java), ParametersHolder())!!.connect())
    }

    @Test
    fun viewerCountPausedAndAnnouncementFollowTheChannel() {
        val data = channel(
            JSONObject().put("viewers_count_enabled", true).put("insights", JSONObject().put("viewers_count", 12)),
            "join_batch" to JSONObject().put("viewers_count", 1500),
            "pin_announcement" to JSONObject().put("text", "Free shipping today"),
            "pause_live_stream" to JSONObject(),
        )
        startSdk(data).use {
            val live = liveScope("ls1")
            val viewers = live.viewModel<ViewerCountViewModel>(viewerCountFeatureScope)
            val paused = live.viewModel<PausedViewModel>(pausedFeatureScope)
            val announcement = live.viewModel<AnnouncementViewModel>()
            connect(live)
            idleUntil { viewers.uiState.value.viewerCount == 1500 && paused.uiState.value.isPaused && announcement.uiStateFlow.value.isVisible }
            assertTrue(viewers.uiState.value.isViewerCountVisible)
            assertEquals("Free shipping today", announcement.uiStateFlow.value.text)
        }
    }
}
