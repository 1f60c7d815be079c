/*
 * Runs the full-screen player's video page end to end against a fake backend feed that holds one
 * video with one product. The test builds the deep-link player scope, loads the feed through that
 * scope's repository, and sets the video as the visible element on the shared view model. Only
 * then is the product strip expected to show a card. A tap on the card opens the shopping sheet,
 * the sheet's CTA reaches the host callback registered on the Shopping service, and back closes
 * the sheet.
 */
package com.zendevia.shopping

import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.zendevia.analyticsevents.VideoInfo
import com.zendevia.common.feed.FeedResource
import com.zendevia.di.GlobalDiScope
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.scope.DiScope
import com.zendevia.di.scope.ScopeComponent
import com.zendevia.player.common.PlayerFeedElementRepository
import com.zendevia.player.common.PlayerSharedViewModel
import com.zendevia.player.pager.deepLinkPlayerActivityScope
import com.zendevia.player.pager.videoplayer.VideoPlayerFragment
import com.zendevia.sdk.FireworkIoc
import com.zendevia.sdk.idleUntil
import com.zendevia.sdk.startSdk
import com.zendevia.uikit.toPlayable
import com.zendevia.viewoptions.BaseOption
import com.zendevia.viewoptions.ViewOptions
import kotlinx.coroutines.runBlocking
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The product card strip under a video on the full-screen player's video page opens the shopping sheet. */
@RunWith(RobolectricTestRunner::class)
class ProductCardsOnVideoPageTest {
    @After
    fun tearDown() {
        System.clearProperty(FireworkIoc.BASE_URL_PROPERTY)
    }

    /**
     * A minimal ScopeComponent that only carries the deep-link scope, so bindDi can be called on
     * it.
     */
    private class Component(override val scope: DiScope) : ScopeComponent

    @Test
    fun cardUnderTheVideoOpensTheSheetWhoseCtaReachesTheHost() {
        // A product with a single unit. Its externalId p1, the unit's externalId u1 and the unit's
        // url are the three values the CTA callback string is expected to hold.
        val product = JSONObject("""{"externalId":"p1","id":"ip1","name":"Shirt","subtitle":null,"currency":"USD","description":"Cotton",
            "options":["Size"],"hidePrice":false,"hidden":false,"images":[],"businessStore":{"id":"b1","name":"Store"},"customCTA":null,
            "units":[{"externalId":"u1","id":"iu1","name":"M","url":"https://shop.example/p1","price":{"amount":10.0,"currencyCode":"USD"},
              "originalPrice":null,"options":[{"name":"Size","value":"M","category":"OTHER"}],"image":null}]}""")
        // The video node gets the product array appended below, and the repository and the
        // fragment both look it up by its id v1.
        val node = JSONObject("""{"__typename":"Video","id":"v1","caption":"Shop video","thumbnailUrl":"","videoPosters":[],
            "videoFiles":[{"format":"h264","fileUrl":"https://cdn.example/v1.mp4"}],"width":720,"height":1280,"duration":3.0,
            "requiresAccessCode":false,"engagementUrl":"","hashtags":[],"subtitles":[],"interactions":[],"share":{"shareLink":null}}""")
            .put("products", JSONArray().put(product))
        // The feed key channel:ch1 matches the Channel("ch1") feed resource used in the view
        // options.
        startSdk(JSONObject().put("feeds", JSONObject().put("channel:ch1", JSONArray().put(node)))).use {
            val ctaClicks = mutableListOf<String>()
            // The callback is registered before any UI exists, so the later CTA tap lands here; it
            // joins product id, unit id and url into one string with slashes.
            GlobalDiScope.provide(createKey("", Shopping::class.java), ParametersHolder())!!
                .setOnCtaButtonClicked { productId, unitId, url, _: VideoInfo, _ -> ctaClicks += "$productId/$unitId/$url" }
            val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
            val options = ViewOptions.Builder().baseOption(BaseOption.Builder().feedResource(FeedResource.Channel("ch1")).build()).build()
            val scope = deepLinkPlayerActivityScope(activity, "embed-1", options)
            Component(scope).bindDi()
            val repository = scope.provideOrNull(createKey("", PlayerFeedElementRepository::class.java), ParametersHolder())!!
            // runBlocking waits for the first page request to finish, and idleUntil then waits
            // until v1 can be found by id.
            runBlocking { repository.loadFirstFeedElements(0) }
            idleUntil { repository.getFeedElementById("v1") != null }
            // init() runs on the shared view model before the page fragment is added.
            val shared = scope.provideOrNull(createKey("", PlayerSharedViewModel::class.java), ParametersHolder())!!.apply { init() }

            // parentScopeId ties the page to the deep-link scope built above.
            val page = VideoPlayerFragment.newInstance(videoId = "v1", parentScopeId = scope.scopeId)
            activity.supportFragmentManager.beginTransaction().add(android.R.id.content, page).commitNow()
            val video = repository.getFeedElementById("v1")!!
            // Making v1 the visible element is the step the wait below depends on: the strip must
            // then be shown and hold exactly one card, one for each product.
            shared.setVisibleElement(video.id, video.toPlayable())
            // The card list is the first child of the product cards view.
            val strip = page.productCardsView.getChildAt(0) as RecyclerView
            idleUntil { page.productCardsView.isShown && strip.childCount == 1 }

            strip.getChildAt(0).performClick()
            idleUntil { page.isShoppingOpen }
            // btn_cta is looked up inside the shopping overlay rather than the whole activity.
            page.shoppingOverlay.findViewById<View>(R.id.btn_cta).performClick()
            idleUntil { ctaClicks.isNotEmpty() }
            // There must be exactly one click, carrying product p1, unit u1 and that unit's url.
            assertEquals(listOf("p1/u1/https://shop.example/p1"), ctaClicks)

            // Back closes the sheet and gives the page back.
            page.shoppingOverlay.backButtonPressed()
            idleUntil { !page.isShoppingOpen }
            // Once the sheet is closed, the card strip is visible again.
            assertTrue(page.productCardsView.isShown)
        }
    }
}
