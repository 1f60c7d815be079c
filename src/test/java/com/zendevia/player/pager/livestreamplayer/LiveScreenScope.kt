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

/* The live screen's scope and a livestream's backend data, shared by the livestream widget tests. */

internal fun trailer(id: String) = JSONObject("""{"__typename":"Video","id":"$id","caption":"t","thumbnailUrl":"","videoPosters":[],
    "videoFiles":[],"width":720,"height":1280,"duration":30.0,"share":{"shareLink":null},"requiresAccessCode":false,
    "engagementUrl":"","hashtags":[],"subtitles":[],"interactions":[],"products":[]}""")

/** A channel feed holding one livestream that started a minute ago (on the device clock), its live channel and its chat history. */
internal fun liveData(id: String, join: JSONObject, history: JSONArray, vararg pushes: Pair<String, JSONObject>, products: JSONArray = JSONArray()): JSONObject {
    val startedAt = java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss'.000000Z'")
        .withZone(java.time.ZoneOffset.UTC).format(java.time.Instant.ofEpochMilli(System.currentTimeMillis() - 60_000))
    val live = JSONObject("""{"__typename":"LiveStream","id":"$id","caption":"Live","status":"ACTIVE","share":{"shareLink":null},
        "providerInfo":{"name":"IVS"},"subtitles":[],"keyMoments":[],"requiresAccessCode":false,"replayEnabled":true}""")
        .put("products", products).put("startedAt", startedAt).put("playbackUrl", "https://live.example/$id.m3u8").put("trailer", trailer("$id-t"))
    return JSONObject()
        .put("feeds", JSONObject().put("channel:c-$id", JSONArray().put(live)))
        .put("live_streams", JSONObject().put(id, JSONObject().put("messages", history)))
        .put("channels", JSONObject().put("live_stream:$id", JSONObject().put("join", join.put("status", "active"))
            .put("pushes", JSONArray(pushes.map { JSONObject().put("event", it.first).put("payload", it.second) }))))
}

/**
 * The live screen's scope as the player builds it for a feed's livestream: the player's element repository over
 * the feed, then the live module, the channel and the chat module; widget views add their own scopes under it.
 */
internal fun liveScope(id: String, version: PlayerVersion): DiScope {
    val resource = FeedResource.Channel("c-$id")
    val playerScope = scope {
        it.parentScope = GlobalDiScope
        it.module { singleProvide<FeedResource> { resource }; singleProvide("embedInstanceId") { "embed-$id" } }
        it.module(lightChannelConnectorScopedModule)
        it.module(feedServiceScopedModule)
        it.module {
            singleProvide<PlayerFeedElementRepository> {
                val feed = provide<FeedRepository>()
                PlayerFeedElementRepositoryImpl(feed, resource, FeedWebSocketService(scope!!.scopeId, provide(), FeedLogger("WebSocket")),
                    LazyLoaderImpl(1, feed, provide(), provide()), PlayerFeedElementRepositoryLogger())
            }
            singleProvide<Boolean>("isInCompactValsaRaQualifier") { false }
            singleProvide { FeedResourceInfoProvider(resource) }
        }
    }
    GlobalDiScope.register(playerScope)
    val elements = playerScope.provide(createKey("", PlayerFeedElementRepository::class.java), ParametersHolder())!!
    // The element repository joins its elements' channels on the main thread, which idleUntil runs.
    CoroutineScope(Dispatchers.IO).launch { elements.loadFirstFeedElements(0) }
    idleUntil { elements.getFeedElementById(id) != null }
    return scope {
        it.parentScope = playerScope
        it.module(module(LivestreamLiveModule(id, "$id-t", isRestream = false, version)))
        it.module(channelConnectorScopedModule(version))
        it.module(livestreamChatFeatureScopedModule(version))
    }
}

/** The screen connects from a coroutine; the channel answers on the main thread, which idleUntil runs. */
internal fun connect(scope: DiScope) {
    var result: LivestreamWebSocketConnectResult? = null
    CoroutineScope(Dispatchers.IO).launch {
        result = scope.provideOrNull(createKey("", LivestreamWebSocketController::class.java), ParametersHolder())!!.connect()
    }
    idleUntil { result != null }
    assertEquals(LivestreamWebSocketConnectResult.Success, result)
}

