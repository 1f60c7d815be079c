/*
 * Tests the Agora-backed multi-host player, which shows each active host as a tile in a grid view.
 * The settings JSON supplies an app id and grid layouts keyed by host count, with positions and
 * sizes given as fractions of the grid. The host helper starts another RtcEngine that joins the
 * same channel as a broadcaster, so the player sees a remote host with that uid.
 * updateActiveStreamers then names the hosts, and idling the main looper lets the grid rebuild.
 * tearDown destroys the RtcEngine and clears the base URL property so nothing carries into the
 * next test.
 */
package com.zendevia.livestream

import android.app.Activity
import android.os.Looper
import android.view.ViewGroup
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import com.zendevia.common.PlayerMode
import com.zendevia.common.livestream.LivestreamProvider
import com.zendevia.common.livestream.LivestreamProviderInfo
import com.zendevia.common.livestream.LivestreamStreamer
import com.zendevia.common.livestream.MultihostLivestreamProviderPayload
import com.zendevia.di.GlobalDiScope
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.livestream.multihost.R
import com.zendevia.sdk.FireworkIoc
import com.zendevia.sdk.startSdk
import io.agora.rtc2.Constants
import io.agora.rtc2.IRtcEngineEventHandler
import io.agora.rtc2.RtcEngine
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MultihostEngineTest {
    @After
    fun tearDown() {
        System.clearProperty(FireworkIoc.BASE_URL_PROPERTY)
        // RtcEngine.destroy() is static, so no engine made by this test is left for the next one.
        RtcEngine.destroy()
    }

    /**
     * Layout "2" splits the grid into two tiles of half width, the second starting at xAxis 0.5.
     * The tile position and width checks below follow from these fractions.
     */
    private val settings = JSONObject("""{"environment_settings": {"multi_stream": {"app_id": "app1", "layouts": {
        "1": [{"height": 1, "width": 1, "xAxis": 0, "yAxis": 0}],
        "2": [{"height": 1, "width": 0.5, "xAxis": 0, "yAxis": 0}, {"height": 1, "width": 0.5, "xAxis": 0.5, "yAxis": 0}]}}}}""")

    /**
     * Each call creates an engine under the same app id, makes it a broadcaster and joins "chan"
     * with the given uid. The player under test then sees that uid as a remote host.
     */
    private fun host(uid: Int) = RtcEngine.create(RuntimeEnvironment.getApplication(), "app1", object : IRtcEngineEventHandler() {})
        .apply { setClientRole(Constants.CLIENT_ROLE_BROADCASTER); joinChannel("t", "chan", "", uid) }

    /**
     * Reads the username label of the tile at index. Tiles are the grid's direct children, in
     * display order.
     */
    private fun ViewGroup.username(index: Int) = getChildAt(index).findViewById<TextView>(R.id.user_username).text.toString()

    @Test
    fun multiHostStreamShowsEachHostOnTheGridInStreamerOrder() {
        startSdk(settings).use {
            val factory = GlobalDiScope.provide(createKey("", LivestreamPlayerFactory::class.java), ParametersHolder())!!
            val result = runBlocking {
                // The channel "chan" matches the one the host helper joins, so the hosts started
                // below land in this player's channel.
                factory.getLivestreamPlayer("ls2", LivestreamProviderInfo(LivestreamProvider.AGORA, MultihostLivestreamProviderPayload("app1", "chan", "t", 7)), null)
            }
            val player = (result as LivestreamPlayerFactoryResult.Success).livestreamPlayer
            val grid = (player.initialize(PlayerMode.FIT_MODE) as LivestreamInitializationResult.Success).livestreamView as ViewGroup
            // The grid is attached to a live activity so it is measured and laid out before tile
            // positions and widths are read.
            Robolectric.buildActivity(Activity::class.java).setup().get().setContentView(grid)
            // A mute asked for before joining is applied on join.
            player.mute()
            assertEquals(LivestreamJoinChannelResult.Success, player.joinChannel())
            assertTrue(player.isMuted())
            host(101)
            host(102)
            (player as LivestreamMultihostController).updateActiveStreamers(setOf(LivestreamStreamer(102, "bob"), LivestreamStreamer(101, "alice")))
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(listOf("bob", "alice"), (0 until grid.childCount).map { grid.username(it) })
            // The initial label is the first letter of the username in upper case: "bob" shows
            // "B".
            assertEquals("B", grid.getChildAt(0).findViewById<TextView>(R.id.user_initial).text.toString())
            // Layout "2" puts the second host in the right half of the grid.
            assertEquals(grid.width / 2f, grid.getChildAt(1).x)
            // Worked case: in a grid 1080 wide, the second tile sits at x 540f and is 540 wide.
            // The float and integer halves are compared separately.
            assertEquals(grid.width / 2, grid.getChildAt(1).layoutParams.width)

            assertEquals(LivestreamLeaveChannelResult.Success, player.leaveChannel())
            // Leaving removes every tile, and a second leave is refused with WrongState.
            assertEquals(0, grid.childCount)
            assertEquals(LivestreamLeaveChannelResult.Error.WrongState, player.leaveChannel())
            player.destroy()
        }
    }

    @Test
    fun hostLeavingDropsItsTileAndFailedJoinCanBeRetried() {
        startSdk(settings).use {
            val factory = GlobalDiScope.provide(createKey("", LivestreamPlayerFactory::class.java), ParametersHolder())!!
            val bad = runBlocking {
                // The empty channel name here is what makes the join below fail.
                factory.getLivestreamPlayer("ls3", LivestreamProviderInfo(LivestreamProvider.AGORA, MultihostLivestreamProviderPayload("app1", "", "t", 7)), null)
            }
            val player = (bad as LivestreamPlayerFactoryResult.Success).livestreamPlayer
            // FULL_BLEED_MODE initializes as well as FIT_MODE, before any channel has been joined.
            assertTrue(player.initialize(PlayerMode.FULL_BLEED_MODE) is LivestreamInitializationResult.Success)
            // The engine refuses a channel without a name: the player stays ready to retry.
            assertEquals(LivestreamJoinChannelResult.Error.ErrorJoining, player.joinChannel())
            // After the failed join the player is not streaming but is still initialized, so a
            // join could be tried again.
            assertEquals(false, player.isStreaming())
            assertTrue(player.isInitialized())
            player.destroy()
            // Once destroyed, even a player that never streamed refuses joins with WrongState.
            assertEquals(LivestreamJoinChannelResult.Error.WrongState, player.joinChannel())

            val good = runBlocking {
                factory.getLivestreamPlayer("ls2", LivestreamProviderInfo(LivestreamProvider.AGORA, MultihostLivestreamProviderPayload("app1", "chan", "t", 7)), null)
            }
            val live = (good as LivestreamPlayerFactoryResult.Success).livestreamPlayer
            val liveGrid = (live.initialize(PlayerMode.FIT_MODE) as LivestreamInitializationResult.Success).livestreamView as ViewGroup
            live.joinChannel()
            (live as LivestreamMultihostController).updateActiveStreamers(setOf(LivestreamStreamer(101, "alice")))
            val host = host(101)
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(1, liveGrid.childCount)
            // The remote host leaving removes its tile with no change to the streamer list.
            host.leaveChannel()
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(0, liveGrid.childCount)
        }
    }
}
