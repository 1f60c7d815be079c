/*
 * A video mute/unmute image button that takes its collaborators from a view dependency scope,
 * applies an observable muted state to the player's mute controller and to its own icon, and
 * reports each click to analytics and tracking. `init` must run first: it binds the scope, stores
 * the playable and icon options, starts collecting the muted flow and installs the click listener.
 * A click records the user's choice, flips the shared audio state and reports the state from
 * before the click.
 */
package com.zendevia.player.common.widget.mute

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.zendevia.analyticsevents.player.VideoAnalyticsEvent
import com.zendevia.common.player.PlayerUiOption
import com.zendevia.datatracking.EventTracker
import com.zendevia.datatracking.TrackingEvent
import com.zendevia.di.android.EmptyScope
import com.zendevia.di.android.ViewScopeComponent
import com.zendevia.di.common.createKey
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.lazy.SynchronizedLazyImpl
import com.zendevia.di.scope.DiScope
import com.zendevia.player.common.AudioStateObservable
import com.zendevia.player.common.GlobalAudioManager
import com.zendevia.player.common.Playable
import com.zendevia.player.common.R
import com.zendevia.player.common.analytics.AnalyticsEventsMapper
import com.zendevia.player.common.analytics.VideoAnalystsReporter
import com.zendevia.player.player.controller.PlayerMuteController
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

/**
 * Toggle button to mute/unmute video when playing.
 */
class MuteToggleView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatImageView(context, attrs),
    ViewScopeComponent {
    override val view: View
        get() = this

    /**
     * Every `provideFromScope` lookup, including the lazy fields below, goes through this scope,
     * so what it can supply decides whether those reads succeed or throw `IllegalStateException`.
     */
    override val scope: DiScope = EmptyScope()

    /**
     * Each delegate resolves on first read, not at construction, so these lookups happen only when
     * a click is tracked, after `init` has bound the scope; the `playId` string is looked up under
     * the "playId" qualifier.
     */
    private val playId: String by SynchronizedLazyImpl({ provideFromScope<String>("playId") }, null)
    private val eventTracker: EventTracker by SynchronizedLazyImpl({ provideFromScope<EventTracker>() }, null)
    private val analyticsEventsMapper: AnalyticsEventsMapper by SynchronizedLazyImpl(
        { provideFromScope<AnalyticsEventsMapper>() },
        null
    )
    private val videoAnalystsReporter: VideoAnalystsReporter by SynchronizedLazyImpl(
        { provideFromScope<VideoAnalystsReporter>() },
        null
    )
    /**
     * Both are set only in `init`; calling `onMuteChanged` before `init` throws
     * `UninitializedPropertyAccessException` on `uiState`.
     */
    private lateinit var uiState: MuteToggleUiState
    private lateinit var playable: Playable
    private var onTrackingCallback: (() -> Unit)? = null

    // Resolves a dependency from the view scope and fails when none is registered.
    private inline fun <reified T : Any> provideFromScope(qualifier: String = ""): T =
        scope.provideOrNull(createKey(qualifier, T::class.java), ParametersHolder())
            ?: throw IllegalStateException("No value found for type ${T::class.java}")

    /**
     * The content description names the action a tap would perform, so a muted player is announced
     * with the unmute label and an unmuted one with the mute label.
     */
    internal fun onMuteChanged(isMuted: Boolean) {
        contentDescription = context.getString(
            if (isMuted) {
                R.string.fw_player_common__talkback_playback_unmute_btn
            } else {
                R.string.fw_player_common__talkback_playback_mute_btn
            }
        )
        val muteIcon = if (isMuted) {
            uiState.muteIcon
        } else {
            uiState.unmuteIcon
        }
        // If the mute/unmute icons are not provided, then the default mute/unmute icons from the
        // stubs should be shown.
        // Additionally color filter should be cleared in order to avoid unexpected tints being
        // present.
        val defaultIconResId = if (isMuted) {
            R.drawable.fw_player_common__ic_mute
        } else {
            R.drawable.fw_player_common__ic_unmute
        }
        val defaultIconTintColor = com.zendevia.uikit.R.color.fw__gnt_white
        // Each state is handled on its own: if only `muteIcon` is configured, switching to unmuted
        // shows the default unmute drawable with the filter cleared, while a configured icon
        // without a tint gets the white color resource.
        setImageResource(muteIcon?.drawableRes ?: defaultIconResId)
        if (muteIcon != null) {
            setColorFilter(
                muteIcon.tintColor ?: ContextCompat.getColor(context, defaultIconTintColor)
            )
        } else {
            clearColorFilter()
        }
    }

    /**
     * Init MuteToggleView with [PlayerMuteController] and [Playable].
     * Automatically handles lifecycle and mute state.
     */
    fun init(
        muteController: PlayerMuteController,
        playable: Playable,
        audioStateObservable: AudioStateObservable,
        onTrackingCallback: (() -> Unit)? = null
    ) {
        // Called before the scope lookups below and before any lazy field is read, so they resolve
        // against the bound scope.
        bindDiToViewLifecycle()
        this.playable = playable
        this.onTrackingCallback = onTrackingCallback
        scaleType = ScaleType.FIT_CENTER
        val uiOption = provideFromScope<PlayerUiOption>()
        uiState = MuteToggleUiState(
            muteIcon = uiOption.muteButtonOption.muteIcon,
            unmuteIcon = uiOption.muteButtonOption.unmuteIcon,
        )

        // The callback flow is:
        // 1. Using the lifecycle method, you initiate muting the audio and update the ImageView's
        //    appearance.
        // 2. Upon clicking the ImageView, you update the mute state in the GlobalAudioManager,
        //    toggle the mute state in the playback engine, and call the callback.
        findViewTreeLifecycleOwner()?.lifecycleScope?.launch {
            // This collection starts only if a lifecycle owner is found; `collectLatest` cancels a
            // block still running for an older value, so the controller and icon follow the newest
            // muted state.
            audioStateObservable.isMutedFlow.collectLatest { isMuted ->
                if (isMuted) {
                    muteController.mute()
                } else {
                    muteController.unmute()
                }
                onMuteChanged(isMuted)
            }
        }
        setOnClickListener {
            // Read before toggling, so `isMuted` is the pre-click state; for example, if it is
            // true, `userMuteState` becomes false, the state is toggled, and tracking receives
            // true.
            val isMuted = audioStateObservable.isMuted
            provideFromScope<GlobalAudioManager>().userMuteState = !isMuted
            audioStateObservable.toggleMute()
            handleCallbackAndTracking(isMuted, onTrackingCallback)
        }
    }

    /**
     * `isMuted` is the state before the click: true maps to the `OnClickUnMute` analytics event,
     * false to `OnClickMute`. The mapper may return null, and then nothing is reported.
     */
    private fun handleCallbackAndTracking(
        isMuted: Boolean,
        onTrackingCallback: (() -> Unit)?
    ) {

        analyticsEventsMapper.mapVideoAnalyticsEvent(
            playEvent = if (isMuted) {
                VideoAnalyticsEvent.OnClickUnMute::class
            } else {
                VideoAnalyticsEvent.OnClickMute::class
            },
            playable = playable
        )?.let(videoAnalystsReporter::report)

        // The caller's callback runs after the analytics report and before the visitor event,
        // which records the new state (`!isMuted`) together with the playable and `playId`.
        onTrackingCallback?.invoke()
        eventTracker.track(
            TrackingEvent.VisitorEvent.OnVideoMute(
                playable = playable,
                playId = playId,
                isMuted = !isMuted
            )
        )
    }
}
