/*
 * Robolectric tests for the highlighted-products widget on V1 and V2 live screens, fed by channel
 * pushes about products the test data supplies. Each test links the widget scope under the screen
 * scope, builds the matching view model in the shared `store`, connects, and waits until the
 * pushed highlights reach the UI state. The V2 test also lays out real cards in a horizontal
 * `RecyclerView` to check their width rule. The V1 test checks that each highlighted product is
 * reported as impressed only once.
 */
package com.zendevia.player.pager.livestreamplayer

import android.app.Activity
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import com.zendevia.common.player.PlayerVersion
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.imageloading.ImageLoader
import com.zendevia.player.pager.livestreamplayer.internal.widget.product.highlightedProductsScope
import com.zendevia.player.pager.livestreamplayer.internal.widget.product.presentation.HighlightProductsViewModel
import com.zendevia.player.pager.livestreamplayer.internal.widget.product.presentation.HighlightProductsAdapterV2
import com.zendevia.player.pager.livestreamplayer.internal.widget.product.presentation.HighlightProductsViewModelV2
import com.zendevia.sdk.FireworkIoc
import com.zendevia.sdk.idleUntil
import com.zendevia.sdk.startSdk
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The highlighted-products widget in a live screen: the host highlights the feed element's products on the channel. */
@RunWith(RobolectricTestRunner::class)
class ProductWidgetTest {
    @After
    fun tearDown() {
        // The property is JVM-wide, so each test clears what `startSdk` set.
        System.clearProperty(FireworkIoc.BASE_URL_PROPERTY)
    }

    /**
     * JUnit creates a new test instance per method, so this store is fresh for each test.
     */
    private val store = ViewModelStore()

    /**
     * Builds a product whose ids, name and image URL are all derived from `id`. It has one unit
     * priced at `price` in the same currency, with no options.
     */
    private fun product(id: String, price: Double) = JSONObject("""{"externalId":"x-$id","id":"$id","name":"Shoe $id","currency":"USD",
        "options":[],"images":[{"id":"i-$id","url":"https://cdn.example/$id.png","position":0}],"hidePrice":false,
        "businessStore":{"id":"b1","name":"Store"},"units":[{"id":"u-$id","price":{"amount":$price,"currencyCode":"USD"},"options":[]}]}""")

    /**
     * Wraps a single product entity into a push pair, such as `highlight_entity` or
     * `disable_entity`, for a given id.
     */
    private fun entity(event: String, id: String) =
        event to JSONObject().put("payload", JSONObject().put("entity_id", id).put("entity_type", "product"))

    @Test
    fun highlightedProductsFollowTheHostAndSoldOutShowsOnV2() {
        // The join has no interactions. `p1` is highlighted and then disabled by push, while `p2`
        // exists only in the product data.
        val data = liveData("wp1", JSONObject(), JSONArray(),
            entity("highlight_entity", "p1"), entity("disable_entity", "p1"),
            products = JSONArray().put(product("p1", 20.0)).put(product("p2", 30.0)))
        startSdk(data).use {
            val live = liveScope("wp1", PlayerVersion.V2)
            // The widget scope is built for the same player version as the screen scope, so its V2
            // factory matches the view model requested below.
            val widget = highlightedProductsScope(PlayerVersion.V2).also { it.parentScope = live }
            val products = ViewModelProvider(store, widget.provideOrNull(createKey("", HighlightProductsViewModelV2::class.java),
                ParametersHolder()) as ViewModelProvider.Factory)[HighlightProductsViewModelV2::class.java]
            connect(live)
            // Either order of the two pushes ends with the highlighted card's product disabled by the host.
            idleUntil { products.uiState.value.highlightedItems.singleOrNull()?.product?.isDisabledByHost == true }
            val item = products.uiState.value.highlightedItems.single()
            // The card takes its id, name and image URL from the product data for `p1`.
            assertEquals(listOf("p1", "Shoe p1", "https://cdn.example/p1.png"), listOf(item.id, item.name, item.url))

            // a lone card fills the row; once a second card comes, the first one takes the fixed width too
            val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
            // Turning off the item animator means the second `submitList` changes the children
            // without running animations.
            val cards = RecyclerView(activity).apply { layoutManager = LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false); itemAnimator = null }
            // The fixed 2000 × 400 size gives the cards a definite row to lay out in.
            activity.setContentView(cards, ViewGroup.LayoutParams(2000, 400))
            // The adapter's image loader comes from the widget scope, and its click callback is
            // left empty because no click is tested.
            val adapter = HighlightProductsAdapterV2(widget.provideOrNull(createKey("", ImageLoader::class.java), ParametersHolder())!!) {}
            cards.adapter = adapter
            adapter.submitList(listOf(item))
            idleUntil { cards.childCount == 1 }
            assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, cards.getChildAt(0).layoutParams.width)
            adapter.submitList(listOf(item, item.copy(id = "p2")))
            // The wait also requires the layout to have settled, so both children's updated layout
            // params are in place before they are read.
            idleUntil { cards.childCount == 2 && !cards.isLayoutRequested }
            assertEquals(listOf(false, false), (0..1).map { cards.getChildAt(it).layoutParams.width == ViewGroup.LayoutParams.MATCH_PARENT })
        }
    }

    @Test
    fun aMultipleHighlightShowsEachCardAndEachIsReportedOnceOnV1() {
        // One push highlights both products at once through an `entities` list, not a single
        // entity.
        val data = liveData("wp2", JSONObject(), JSONArray(),
            "highlight_entity" to JSONObject().put("payload", JSONObject().put("entities", JSONArray()
                .put(JSONObject().put("entity_id", "p1").put("entity_type", "product"))
                .put(JSONObject().put("entity_id", "p2").put("entity_type", "product")))),
            products = JSONArray().put(product("p1", 20.0)).put(product("p2", 30.0)))
        startSdk(data).use {
            // Both scopes use V1, so the V1 factory and `HighlightProductsViewModel` are used.
            val live = liveScope("wp2", PlayerVersion.V1)
            val widget = highlightedProductsScope(PlayerVersion.V1).also { it.parentScope = live }
            val products = ViewModelProvider(store, widget.provideOrNull(createKey("", HighlightProductsViewModel::class.java),
                ParametersHolder()) as ViewModelProvider.Factory)[HighlightProductsViewModel::class.java]
            connect(live)
            idleUntil { products.uiState.value.highlightedItems.map { it.id }.toSet() == setOf("p1", "p2") }
            val impressed = mutableListOf<String>()
            products.onImpressed { impressed += it.internalId }
            // The second call reports nothing new, so each product appears only once, in the order
            // `p1`, `p2`.
            products.onImpressed { impressed += it.internalId }
            assertEquals(listOf("p1", "p2"), impressed)
        }
    }
}
