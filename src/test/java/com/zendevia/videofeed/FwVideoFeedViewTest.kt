/*
 * Checks the video feed view against a fake backend. After init with a channel resource, its list
 * fills with the channel's two videos, and a tap on the second item starts the player activity.
 * The test waits on the looper for both the list binding and the activity start.
 */
package com.zendevia.videofeed

import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.zendevia.common.feed.FeedResource
import com.zendevia.player.pager.PlayerActivity
import com.zendevia.sdk.FireworkIoc
import com.zendevia.sdk.feedVideo
import com.zendevia.sdk.idleUntil
import com.zendevia.sdk.startSdk
import com.zendevia.viewoptions.BaseOption
import com.zendevia.viewoptions.ViewOptions
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The feed view shows a channel's videos from the backend; a tap on one opens the player at its position. */
@RunWith(RobolectricTestRunner::class)
class FwVideoFeedViewTest {
    @After
    fun tearDown() {
        System.clearProperty(FireworkIoc.BASE_URL_PROPERTY)
    }

    @Test
    fun feedShowsTheChannelAndATapOpensThePlayer() {
        // Two videos, so position 1 is an item other than the first.
        val feeds = JSONObject().put("channel:ch1", JSONArray().put(feedVideo("v1")).put(feedVideo("v2")))
        startSdk(JSONObject().put("feeds", feeds)).use {
            val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
            val feedView = FwVideoFeedView(activity)
            activity.setContentView(feedView)
            feedView.init(ViewOptions.Builder().baseOption(BaseOption.Builder().feedResource(FeedResource.Channel("ch1")).build()).build())
            val list = feedView.binding.recyclerView
            // Waits for both the item count and a bound holder at position 1, because a count
            // alone does not mean the row has been laid out yet.
            idleUntil { list.adapter?.itemCount == 2 && list.findViewHolderForAdapterPosition(1) != null }

            list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
            // Peeking leaves the started intent queued for the read below.
            idleUntil { shadowOf(activity).peekNextStartedActivity() != null }

            val intent = shadowOf(activity).nextStartedActivity
            // Only the target activity class is checked.
            assertEquals(PlayerActivity::class.java.name, intent.component!!.className)
        }
    }
}
