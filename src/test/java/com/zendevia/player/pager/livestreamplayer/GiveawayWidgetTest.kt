/*
 * Drives the giveaway widget's view model in a V2 live screen through a full viewer entry. The
 * join payload lists giveaway g1, and a highlight_entity push for g1 makes the widget show it. The
 * widget's own scope is made a child of the live scope so its view model can resolve the live
 * screen's bindings. The test expands the widget and checks that a malformed email keeps submit
 * disabled while a valid one enables it. It then submits and waits until the state reports the
 * viewer as entered.
 */
package com.zendevia.player.pager.livestreamplayer

import android.os.Looper
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import com.zendevia.common.player.PlayerVersion
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.functions.scope
import com.zendevia.player.pager.livestreamplayer.internal.widget.giveaway.giveawayFeatureScope
import com.zendevia.player.pager.livestreamplayer.internal.widget.giveaway.presentation.GiveawayViewModel
import com.zendevia.sdk.FireworkIoc
import com.zendevia.sdk.idleUntil
import com.zendevia.sdk.startSdk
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
import java.time.Duration

/** The giveaway widget's view model in a live screen: the host launches a giveaway on the channel, the viewer enters. */
@RunWith(RobolectricTestRunner::class)
class GiveawayWidgetTest {
    @After
    fun tearDown() {
        System.clearProperty(FireworkIoc.BASE_URL_PROPERTY)
    }

    @Test
    fun theViewerEntersWithAValidEmailAndIsShownEntered() {
        // A giveaway interaction with id g1 whose prompt and terms URL are later read back from
        // the UI state.
        val giveaway = JSONObject("""{"interaction_type": "giveaway", "id": "g1", "prompt": "Win a bag",
            "giveaway_celebration_emoji": "x", "giveaway_winners_count": 2, "terms_and_conditions_url": "https://t.example"}""")
        // The interaction sits in the join payload with no highlighted entities. The giveaway only
        // becomes visible once the highlight_entity push naming g1 arrives after connecting.
        val data = liveData("wg1", JSONObject().put("interactions", JSONArray().put(giveaway)).put("highlighted_entities", JSONArray()), JSONArray(),
            "highlight_entity" to JSONObject().put("payload", JSONObject().put("entity_id", "g1").put("entity_type", "giveaway")))
        startSdk(data).use {
            val live = liveScope("wg1", PlayerVersion.V2)
            // The giveaway feature scope gets the live scope as its parent, so bindings it lacks
            // are looked up in the live screen's scope.
            val widget = scope(giveawayFeatureScope).also { it.parentScope = live }
            // A fresh ViewModelStore is used because only this one view model is needed; the
            // factory is the one bound for GiveawayViewModel in the widget scope.
            val giveaways = ViewModelProvider(ViewModelStore(), widget.provideOrNull(createKey("", GiveawayViewModel::class.java),
                ParametersHolder()) as ViewModelProvider.Factory)[GiveawayViewModel::class.java]
            connect(live)
            // Both checks are needed: visibility alone could come before the prompt from the
            // interaction is in the state.
            idleUntil { giveaways.uiState.value.isVisible && giveaways.uiState.value.giveawayPrompt == "Win a bag" }
            giveaways.onExpandClicked()
            idleUntil { giveaways.uiState.value.isLaunch }
            assertEquals("https://t.example", giveaways.uiState.value.termsAndServices)
            // A text without an @ and a domain leaves submit disabled, and a well-formed address
            // enables it.
            giveaways.onEmailChanged("nope")
            assertFalse(giveaways.uiState.value.isSubmitEnable)
            giveaways.onEmailChanged("a@b.example")
            assertTrue(giveaways.uiState.value.isSubmitEnable)
            giveaways.onSubmitClicked()
            // Each poll advances the main clock by 500 ms until the submission reports the viewer
            // as entered.
            idleUntil { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)); giveaways.uiState.value.isEntered }
        }
    }
}
