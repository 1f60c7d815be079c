/*
 * Drives the livestream player factory from the global DI scope for the IVS provider. The first
 * test takes one player through its lifecycle in order: initialize, mute, join, leave and destroy.
 * Along the way it checks that repeated or late calls return WrongState. It also checks that the
 * listener has seen Streaming and then Paused once the main looper is idled. The second test
 * checks which error the factory returns for a missing playback URL, for an Agora provider without
 * a payload and for an unhandled provider.
 */
package com.zendevia.livestream

import android.os.Looper
import com.amazonaws.ivs.player.CustomPlayerView
import com.zendevia.common.PlayerMode
import com.zendevia.common.livestream.LivestreamProvider
import com.zendevia.common.livestream.LivestreamProviderInfo
import com.zendevia.common.livestream.MultihostLivestreamProviderPayload
import com.zendevia.di.GlobalDiScope
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.sdk.FireworkIoc
import com.zendevia.sdk.startSdk
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LivestreamEngineTest {
    @After
    fun tearDown() {
        System.clearProperty(FireworkIoc.BASE_URL_PROPERTY)
    }

    /**
     * Looks up the factory by class with an empty qualifier. The !! turns a missing binding into
     * an immediate NullPointerException.
     */
    private fun factory() = GlobalDiScope.provide(createKey("", LivestreamPlayerFactory::class.java), ParametersHolder())!!

    @Test
    fun singleHostStreamPlaysItsPlaybackUrlOnTheEngine() {
        startSdk().use { backend ->
            val result = runBlocking { factory().getLivestreamPlayer("ls1", LivestreamProviderInfo(LivestreamProvider.IVS, null), backend.url() + "/live/ls1.m3u8") }
            val player = (result as LivestreamPlayerFactoryResult.Success).livestreamPlayer
            val states = mutableListOf<LivestreamState>()
            // The player holds its listeners weakly: this one stays reachable through the test.
            val listener = object : LivestreamStateListener {
                override fun onLivestreamEvent(state: LivestreamState, livestreamId: String) { states += state }
            }
            player.addLivestreamStateListener(listener)
            // On the IVS path initialize hands back a CustomPlayerView. The source of its player
            // is compared with the factory's URL after joining.
            val view = (player.initialize(PlayerMode.FIT_MODE) as LivestreamInitializationResult.Success).livestreamView as CustomPlayerView
            // A second initialize on a player that is already initialized is refused, not run
            // again.
            assertEquals(LivestreamInitializationResult.Error.WrongState, player.initialize(PlayerMode.FIT_MODE))
            // A mute chosen before the stream plays is applied when it joins.
            player.mute()
            assertEquals(LivestreamJoinChannelResult.Success, player.joinChannel())
            assertTrue(player.isMuted())
            assertEquals(LivestreamJoinChannelResult.Error.WrongState, player.joinChannel())
            // After the join, the engine's source is exactly the URL that was given to the
            // factory.
            assertEquals(backend.url() + "/live/ls1.m3u8", view.player.source.toString())
            assertEquals(LivestreamLeaveChannelResult.Success, player.leaveChannel())
            // Runs the work queued on the main looper before the recorded states are read.
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(listOf(LivestreamState.Streaming, LivestreamState.Paused), states)
            player.addLivestreamStateListener(listener)
            player.destroy()
            // After destroy the player refuses joins with WrongState, the same result as a
            // repeated join.
            assertEquals(LivestreamJoinChannelResult.Error.WrongState, player.joinChannel())
        }
    }

    @Test
    fun factoryRefusesStreamsItCannotPlay() {
        startSdk().use { backend ->
            runBlocking {
                // IVS without a playback URL gives InvalidPlaybackUrl. AGORA with a null payload
                // gives InvalidPayload. YOUTUBE gives UnknownPayload.
                assertEquals(LivestreamPlayerFactoryResult.Error.InvalidPlaybackUrl,
                    factory().getLivestreamPlayer("ls1", LivestreamProviderInfo(LivestreamProvider.IVS, null), null))
                assertEquals(LivestreamPlayerFactoryResult.Error.InvalidPayload,
                    factory().getLivestreamPlayer("ls2", LivestreamProviderInfo(LivestreamProvider.AGORA, null), null))
                assertEquals(LivestreamPlayerFactoryResult.Error.UnknownPayload,
                    factory().getLivestreamPlayer("ls3", LivestreamProviderInfo(LivestreamProvider.YOUTUBE, null), null))
            }
        }
    }
}
