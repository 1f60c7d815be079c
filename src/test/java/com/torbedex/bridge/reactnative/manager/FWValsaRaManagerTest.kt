/*
 * Drives the app's React Native host through a scripted session. In it, JS creates two FWValsaRa
 * views: one bound to a channel with two videos and one bound to an empty channel. The script then
 * issues playback, viewport and fullscreen commands. StartProgram.play reads the script and writes
 * what happens as text lines. The test scans those lines for events tagged with their view id, for
 * error lines and for the screen that was opened.
 */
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
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import java.io.ByteArrayOutputStream
import java.io.PrintStream
import java.io.StringReader

/** The FWValsaRa view manager, as the app's package registers it: JS creates the story block, which loads its feed. */
@RunWith(RobolectricTestRunner::class)
class FWValsaRaManagerTest {
    @After
    fun tearDown() {
        // The system property is process-wide, so clearing it keeps a later test in the same JVM
        // from inheriting this test's value.
        System.clearProperty(FireworkIoc.BASE_URL_PROPERTY)
    }

    private fun play(main: ActivityController<MainActivity>, script: String): List<String> {
        val out = ByteArrayOutputStream()
        // trimIndent strips the common leading indentation of the raw script so each command
        // starts at column zero. The output is split into lines so the assertions can match
        // prefixes and suffixes.
        StartProgram.play(main, StringReader(script.trimIndent()), PrintStream(out))
        return out.toString().lines()
    }

    @Test
    fun storyBlockLoadsItsChannelTellsJsAndOpensTheFullScreenPlayer() {
        // The two feeds are keyed by source and id. Channel ch1 has videos v1 and v2 for view 7.
        // Channel none has an empty list for view 8, which is expected to raise the empty event
        // rather than load-finished.
        val feeds = JSONObject().put("channel:ch1", JSONArray().put(feedVideo("v1")).put(feedVideo("v2"))).put("channel:none", JSONArray())
        startSdk(JSONObject().put("feeds", feeds)).use {
            val lines = play(Robolectric.buildActivity(MainActivity::class.java).setup(), """
                view 7 FWValsaRa {"source":"channel","channel":"ch1","cornerRadius":8}
                command 7 create [7]
                view 8 FWValsaRa {"source":"channel","channel":"none"}
                command 8 create [8]
                wait 1500
                command 7 pause
                command 7 play
                command 7 onViewportLeft
                command 7 onViewportEntered
                wait 1500
                wait 1500
                command 7 openFullscreen
                wait 500
                """)
            // Each event line ends with the view it belongs to, so the suffix check ties the event
            // to view 7 and not to view 8.
            assertTrue(lines.toString(), lines.any { it.startsWith("event onValsaRaGetFeedId") && it.endsWith("view 7") })
            assertTrue(lines.toString(), lines.any { it.startsWith("event onValsaRaLoadFinished") && it.endsWith("view 7") })
            assertTrue(lines.toString(), lines.any { it.startsWith("event onValsaRaEmpty") && it.endsWith("view 8") })
            assertTrue(lines.toString(), lines.none { it.startsWith("error") })
            // the start creates the screen the app opens
            assertTrue(lines.toString(), lines.any { it.startsWith("screen ${PlayerActivity::class.java.simpleName}") })
        }
    }
}
