package com.torbedex.bridge.reactnative.manager

import com.evtelio.MainActivity
import com.zendevia.player.pager.PlayerActivity
import com.zendevia.sdk.FireworkIoc
import com.zendevia.sdk.feedVideo
import com.zendevia.sdk.startSdk
import host.StartProgram
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.ByteArrayOutputStream
import java.io.PrintStream
import java.io.StringReader

/** The FWValsaRa view manager, as the app's package registers it: JS creates the story block, which loads its feed. */
@RunWith(RobolectricTestRunner::class)
class FWValsaRaManagerTest {
    @After
    fun tearDown() {
        System.clearProperty(FireworkIoc.BASE_URL_PROPERTY)
    }

    private fun play(activity: MainActivity, script: String): List<String> {
        val out = ByteArrayOutputStream()
        StartProgram.play(activity, StringReader(script.trimIndent()), PrintStream(out))
        return out.toString().lines()
    }

    @Test
    fun storyBlockLoadsItsChannelTellsJsAndOpensTheFullScreenPlayer() {
        val feeds = JSONObject().put("channel:ch1", JSONArray().put(feedVideo("v1")).put(feedVideo("v2"))).put("channel:none", JSONArray())
        startSdk(JSONObject().put("feeds", feeds)).use {
            val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            val lines = play(activity, """
                view 7 FWValsaRa {"source":"channel","channel":"ch1","cornerRadius":8}
                command 7 create [7]
                wait 1500
                command 7 pause
                command 7 play
                command 7 onViewportLeft
                command 7 onViewportEntered
                command 7 openFullscreen
                view 8 FWValsaRa {"source":"channel","channel":"none"}
                command 8 create [8]
                wait 1500
                wait 1500
                """)
            assertTrue(lines.toString(), lines.any { it.startsWith("event onValsaRaGetFeedId") && it.endsWith("view 7") })
            assertTrue(lines.toString(), lines.any { it.startsWith("event onValsaRaLoadFinished") && it.endsWith("view 7") })
            assertTrue(lines.toString(), lines.any { it.startsWith("event onValsaRaEmpty") && it.endsWith("view 8") })
            assertTrue(lines.toString(), lines.none { it.startsWith("error") })
            val started = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
            assertEquals(PlayerActivity::class.java.name, started.component!!.className)
        }
    }
}
