/*
 * Tests globally shared controllers: audio focus across players, picture-in-picture entry and
 * closing, and the shared state of a story-block scope. Instances come from GlobalDiScope by
 * class, so the test's calls reach the same objects that other bindings use. Flows are collected
 * on an Unconfined scope, and tearDown cancels that scope and clears the base URL property. Audio
 * focus and the PiP feature are observed or set through Robolectric's shadows of AudioManager,
 * PackageManager and the main looper.
 */
package com.zendevia.player.common

import android.content.Context
import android.content.pm.PackageManager
import android.media.AudioManager
import android.os.Looper
import com.zendevia.di.GlobalDiScope
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.error.player.PipEnterError
import com.zendevia.player.common.internal.pip.PipController
import com.zendevia.player.common.pip.PipCommander
import com.zendevia.player.common.pip.PipObservable
import com.zendevia.player.common.pip.model.PipPlayer
import com.zendevia.sdk.FireworkIoc
import com.zendevia.di.functions.scope
import com.zendevia.player.common.valsara.ValsaRaCommander
import com.zendevia.player.common.valsara.ValsaRaEnteredLivestreamController
import com.zendevia.player.common.valsara.ValsaRaObservable
import com.zendevia.player.common.valsara.valsaRaFeatureScopedModule
import com.zendevia.sdk.startSdk
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PipAndAudioTest {
    /**
     * Unconfined runs each collector inline in the emitting call, so the lists are filled before
     * the next assertion. Cancelling the scope in tearDown stops collectors that would otherwise
     * outlive the test.
     */
    private val collectors = CoroutineScope(Dispatchers.Unconfined)

    @After
    fun tearDown() {
        collectors.cancel()
        System.clearProperty(FireworkIoc.BASE_URL_PROPERTY)
    }

    /**
     * The reified T supplies the class key from the call site, so global<PipController>() looks up
     * PipController with an empty qualifier.
     */
    private inline fun <reified T> global(): T = GlobalDiScope.provide(createKey("", T::class.java), ParametersHolder())!!

    @Test
    fun oneUnmutedPlayerAtATimeHoldsTheAudioFocus() {
        startSdk(JSONObject()).use {
            val manager = global<GlobalAudioManager>()
            val audio = shadowOf(RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE) as AudioManager)
            // Both observables use the same GlobalAudioManager under different embed ids, which is
            // what lets b's unmute affect a.
            val a = AudioStateObservable(true, manager, "embed-a")
            val b = AudioStateObservable(true, manager, "embed-b")
            val idle = { shadowOf(Looper.getMainLooper()).idle() }
            // Runs anything already queued on the main looper before the first unmute.
            idle()
            a.unMute(); idle()
            // Unmuting requests audio focus, and the shadow keeps the last request made.
            assertTrue(audio.lastAudioFocusRequest != null)
            b.unMute(); idle()
            // Unmuting b mutes a, so only one of them is unmuted at a time.
            assertTrue(a.isMuted)
            assertFalse(b.isMuted)
            b.mute(); idle()
            // Muting the only unmuted player gives the focus back.
            assertTrue(audio.lastAbandonedAudioFocusRequest != null)
            // losing the focus to another app mutes every player
            b.unMute(); idle()
            // Calls the listener of the request b just made, as the system does when another app
            // takes the focus.
            audio.lastAudioFocusRequest.listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS); idle()
            assertTrue(a.isMuted && b.isMuted)
        }
    }

    @Test
    fun pipEntersOnlyForAnAllowedActivePlayerAndClosesByEmbedId() {
        startSdk(JSONObject()).use {
            // Declares the device's picture-in-picture feature before any enter attempt.
            shadowOf(RuntimeEnvironment.getApplication().packageManager)
                .setSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE, true)
            val commander = global<PipCommander>()
            val controller = global<PipController>()
            val observable = global<PipObservable>()
            val errors = mutableListOf<PipEnterError>()
            val entered = mutableListOf<Boolean>()
            val closed = mutableListOf<Boolean>()
            // Launched before any enter or close call. With Unconfined, each collector is already
            // subscribed by the time launch returns.
            collectors.launch { controller.enterPipEventFlow.collect { entered += it } }
            collectors.launch { controller.closePipEventFlow.collect { closed += it } }

            commander.enterPip(onError = { errors += it })
            controller.setActivePlayer(PipPlayer("embed-a", isPipEnabled = false))
            commander.enterPip(onError = { errors += it })
            // Each refusal goes through onError: NoActivePlayer when no player is set, and
            // DisabledByClient when the active player has isPipEnabled false.
            assertEquals(listOf(PipEnterError.NoActivePlayer, PipEnterError.DisabledByClient), errors)
            // isPipAllowed stays false while the active player has PiP disabled.
            assertFalse(observable.isPipAllowed())

            controller.setActivePlayer(PipPlayer("embed-a", isPipEnabled = true))
            var openActivity: Boolean? = null
            commander.enterPip(onSuccess = { openActivity = it })
            // onSuccess received false, and enterPipEventFlow emitted a single true.
            assertEquals(false, openActivity)
            assertEquals(listOf(true), entered)
            // PiP mode comes from this separate update, not from enterPip. isInPipMode then holds
            // only for the active player's embed id.
            controller.updateIsInPipMode(true)
            assertTrue(observable.isInPipMode("embed-a") && !observable.isInPipMode("embed-b"))

            commander.closePip("embed-b")
            // closePip with an id other than the active embed's emits nothing on
            // closePipEventFlow.
            assertTrue(closed.isEmpty())
            commander.closePip("embed-a")
            assertEquals(listOf(true), closed)
        }
    }

    @Test
    fun storyBlockScopeSharesOneStateAcrossItsBindings() {
        startSdk(JSONObject()).use {
            // The block scope binds the story-block flag and the embed id "block-1" next to the
            // ValsaRa feature module. The PiP check below depends on that id.
            val block = scope {
                it.parentScope = GlobalDiScope
                it.module {
                    singleProvide<Boolean>("IS_STORY_BLOCK_SCOPE_QUALIFIER") { true }
                    singleProvide<String>("embedInstanceId") { "block-1" }
                }
                it.module(valsaRaFeatureScopedModule)
            }
            // All three are resolved from the same block scope. The assertion below shows that
            // changes made through the commander and the entered controller are seen through the
            // observable.
            val observable = block.provide(createKey("", ValsaRaObservable::class.java), ParametersHolder())!!
            val commander = block.provide(createKey("", ValsaRaCommander::class.java), ParametersHolder())!!
            val entered = block.provide(createKey("", ValsaRaEnteredLivestreamController::class.java), ParametersHolder())!!
            // isValsaRa is true from the start, and isPlayedByUser stays false until
            // onUserPlayVideo is called.
            assertTrue(observable.isValsaRa() && !observable.isPlayedByUser())
            commander.onUserPlayVideo()
            commander.onValsaRaFullScreenChanged(true)
            entered.onLivestreamEntered("live-1")
            assertTrue(observable.isPlayedByUser() && observable.isInFullscreen && entered.isEntered("live-1"))
            // picture-in-picture counts for the story block only while its own embed is the one shown
            global<PipController>().setActivePlayer(PipPlayer("other", isPipEnabled = true))
            global<PipController>().updateIsInPipMode(true)
            assertFalse(observable.isInPiPMode())
            global<PipController>().setActivePlayer(PipPlayer("block-1", isPipEnabled = true))
            // Once the active player is "block-1", the id bound in the block scope, the same PiP
            // mode counts for the block.
            assertTrue(observable.isInPiPMode())
        }
    }
}
