/*
 * Drives the shopping overlay outside the player to check that picking another size on the
 * product's options screen changes the unit the CTA buys. The sheet helper rebuilds the
 * player-level scope the overlay is joined to and registers it globally. It then prepares the
 * overlay with one video and the products, and hooks the CTA callback on the Shopping service.
 * tapRow finds visible text in the view tree and clicks the list row that encloses it. The main
 * looper is idled after each step so posted UI work settles before any check.
 */
package com.zendevia.shopping

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.fragment.app.FragmentActivity
import com.zendevia.analyticsevents.VideoInfo
import com.zendevia.common.feed.FeedResource
import com.zendevia.common.feed.Video
import com.zendevia.common.product.CurrencyCode
import com.zendevia.common.product.Money
import com.zendevia.common.product.Product
import com.zendevia.common.product.ProductUnit
import com.zendevia.common.product.ProductUnitOption
import com.zendevia.datatracking.FeedResourceInfoProvider
import com.zendevia.di.GlobalDiScope
import com.zendevia.di.functions.scope
import com.zendevia.sdk.FireworkIoc
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.sdk.startSdk
import com.zendevia.shopping.view.ShoppingOverlay
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ShoppingOverlayTest {
    @After
    fun tearDown() {
        System.clearProperty(FireworkIoc.BASE_URL_PROPERTY)
    }

    /**
     * Runs the tasks that are due now on the Robolectric main looper.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun product(id: String, vararg sizes: String) = Product(
        id, "i$id", "Shirt $id", null, "USD", "<p>Cotton</p>", listOf("Size"),
        sizes.map { ProductUnit("$id-$it", "i$id-$it", it, Money(10.0, CurrencyCode.USD), null, "https://shop.example/$id/$it",
            listOf(ProductUnitOption("Size", it, ProductUnitOption.CATEGORY.OTHER)), null) },
        emptyList(), emptyList(), null,
    )

    /**
     * Pairs the overlay with the list of CTA clicks recorded for it.
     */
    private class Sheet(val overlay: ShoppingOverlay, val ctaClicks: MutableList<String>)

    /**
     * A video on channel ch1 that is passed to prepare along with the products.
     */
    private val video = Video("v1", "Clip", null, null, "Clip", false, null, "", null, null, null, null, emptyList(), "ch1",
        false, null, 10.0, null, "", emptyList(), emptyList(), emptyList(), null, null, null)

    /** The overlay as the player sets it up: joined to the player screen's scope, which holds the shopping module. */
    private fun sheet(products: List<Product>): Sheet {
        // The scope is parented to the global scope so SDK services resolve through it. It adds
        // the shopping module, an embed id and a feed resource info for channel ch1.
        val playerScope = scope {
            it.parentScope = GlobalDiScope
            it.module(shoppingFeatureScopedModule())
            it.module { singleProvide("embedInstanceId") { "embed-1" }; singleProvide { FeedResourceInfoProvider(FeedResource.Channel("ch1")) } }
        }
        // Registering the scope globally lets the id passed to setParentScopeId be resolved.
        GlobalDiScope.register(playerScope)
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val overlay = ShoppingOverlay(activity)
        activity.setContentView(overlay)
        val sheet = Sheet(overlay, mutableListOf())
        overlay.setParentScopeId(playerScope.scopeId)
        overlay.prepare(video, products, emptyList(), activity.lifecycle, activity.supportFragmentManager)
        // The SDK's shopping service of this start (TorbeDex.shopping keeps the first one it finds).
        val shopping = GlobalDiScope.provide(createKey("", Shopping::class.java), ParametersHolder())!!
        shopping.setOnCtaButtonClicked { productId, unitId, url, _: VideoInfo, _ -> sheet.ctaClicks += "$productId/$unitId/$url" }
        idle()
        return sheet
    }

    /**
     * Searches depth-first and returns the first shown TextView whose text equals the given text
     * exactly. Hidden matches are skipped, and the result is null when nothing matches.
     */
    private fun View.withText(text: String): View? = when {
        this is TextView && this.text.toString() == text && isShown -> this
        this is ViewGroup -> (0 until childCount).firstNotNullOfOrNull { getChildAt(it).withText(text) }
        else -> null
    }

    /** Taps the row (a child of a list) that shows [text]. */
    private fun ShoppingOverlay.tapRow(text: String) {
        // Fails with a message naming the text when no visible view shows it.
        var view: View = withText(text) ?: error("no \"$text\" shown")
        // Climbs until the view's parent is a RecyclerView, so the click goes to the row itself
        // and not to the label inside it.
        while (view.parent !is RecyclerView) view = view.parent as View
        view.performClick()
        idle()
    }

    @Test
    fun choosingAnotherSizeOnTheOptionsScreenChangesTheUnitTheCtaBuys() {
        startSdk().use {
            val products = listOf(product("p1", "S", "M"))
            val sheet = sheet(products)
            val overlay = sheet.overlay
            // Opening product p1's card shows its details list.
            overlay.onProductCardClicked(products[0])
            idle()
            // The details list shows the size row with the first unit's size; a tap lists the sizes.
            overlay.tapRow("Size")
            overlay.tapRow("M")
            // The row holding the Size label shows the chosen value in its second child, which is
            // now M instead of the first unit's S.
            assertEquals("M", (overlay.withText("Size")!!.parent as ViewGroup).let { row -> (row.getChildAt(1) as TextView).text.toString() })
            overlay.findViewById<View>(R.id.btn_cta).performClick()
            idle()
            // The CTA now buys unit p1-M with that unit's own url.
            assertEquals(listOf("p1/p1-M/https://shop.example/p1/M"), sheet.ctaClicks)
            overlay.destroy()
        }
    }
}
