/*
 * A frame layout that shows a play or pause icon over the player and, on tap, reports the
 * interaction and toggles playback. Its tracking view model, visibility flag and play id are
 * resolved lazily from its DI scope, and init first reads the visibility flag after
 * bindDiToViewLifecycle. init stores the playable and optional callbacks, then wires the
 * controller. After that, both this view and the view model listen to player state, and each
 * player event swaps the icon and its talkback description.
 */
package com.zendevia.player.common.widget.playpause

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.lifecycle.ViewModelProvider
import com.zendevia.di.android.EmptyScope
import com.zendevia.di.android.ViewScopeComponent
import com.zendevia.di.android.findNearestViewModelStoreOwner
import com.zendevia.di.android.getViewModelKey
import com.zendevia.di.android.summonFactory
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.lazy.SynchronizedLazyImpl
import com.zendevia.di.scope.DiScope
import com.zendevia.player.common.Playable
import com.zendevia.player.common.PlayerState
import com.zendevia.player.common.R
import com.zendevia.player.common.databinding.FwPlayerCommonViewPlayPauseBinding
import com.zendevia.player.common.valsara.ValsaRaCommander
import com.zendevia.player.listeners.StateListener
import com.zendevia.player.player.Player
import com.zendevia.player.player.controller.PlayerPlaybackController

/**
 * A view that renders the play/pause icon on top of the video player in order to represent the current
 * player state to a user.
 *
 * When a user taps on the view [PlayerPlaybackController.playPause] is called in order to either pause or resume the playback.
 *
 * [init] registers the view as [StateListener] of the playback controller and handles taps on the play/pause button.
 *
 * Additionally, PlayPauseView can be integrated in the player view with an xml layout.
 */
class PlayPauseView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : FrameLayout(context, attrs), StateListener, PlayPauseController, ViewScopeComponent {

    /**
     * Assigned in the init block, which inflates the layout and attaches it to this view.
     */
    private val binding: FwPlayerCommonViewPlayPauseBinding
    override val view: View = this
    override val scope: DiScope = EmptyScope()
    /**
     * Resolved on first access through the nearest ViewModelStoreOwner, so the view must sit in a
     * hierarchy that has one or requireNotNull throws. The store key combines the class key with
     * scope.scopeId, so a repeated key returns the same stored instance.
     */
    private val viewModel: PlayInteractionTrackingViewModel by ParametersHolder().let { paramsHolder ->
        SynchronizedLazyImpl<PlayInteractionTrackingViewModel>({
            val key = createKey("", PlayInteractionTrackingViewModel::class.java)
            val factory = summonFactory(this, key, paramsHolder) as ViewModelProvider.Factory
            val owner = requireNotNull(findNearestViewModelStoreOwner(view)) { "Cannot find ViewModelStoreOwner" }
            ViewModelProvider(owner, factory)
                .get(getViewModelKey(key, scope.scopeId), PlayInteractionTrackingViewModel::class.java)
        }, null)
    }
    /**
     * Throws IllegalStateException when the scope provides no Boolean under this qualifier; it is
     * first read in init.
     */
    private val isPlayPauseButtonVisible: Boolean by ParametersHolder().let { paramsHolder ->
        SynchronizedLazyImpl<Boolean>({
            val key = createKey("PLAY_PAUSE_BUTTON_VISIBILITY_QUALIFIER", Boolean::class.javaObjectType)
            scope.provideOrNull<Boolean>(key, paramsHolder)
                ?: throw IllegalStateException("No value found for type " + Boolean::class.javaObjectType)
        }, null)
    }
    /**
     * Assigned in init before the click listener is installed, so a tap always finds it set.
     */
    private lateinit var playable: Playable
    /**
     * Same lazy lookup under the "playId" qualifier; it is first read on the first tap.
     */
    private val playId: String by ParametersHolder().let { paramsHolder ->
        SynchronizedLazyImpl<String>({
            val key = createKey("playId", String::class.java)
            scope.provideOrNull<String>(key, paramsHolder)
                ?: throw IllegalStateException("No value found for type " + String::class.java)
        }, null)
    }

    /**
     * The view model registers too, so its paused flag stays current next to this view's icon
     * updates.
     */
    private fun setPlaybackController(playbackController: PlayerPlaybackController) {
        viewModel.registerPlaybackLifeCycle(playbackController)
        playbackController.addPlayerStateListener(this)
        // Analytics runs before playPause so isPlaying still holds the state from before the tap;
        // the optional commander and callback run last.
        setOnClickListener {
            viewModel.makeAnalyticsEventAndCallback(playbackController, playable, playId)
            playbackController.playPause()
            valsaRaCommander?.onUserPlayVideo()
            playPauseClickListener?.invoke()
        }
    }

    /**
     * Inflating here makes the binding ready before any player event can update it.
     */
    init {
        binding = FwPlayerCommonViewPlayPauseBinding.inflate(
            LayoutInflater.from(context),
            this,
            true
        )
    }

    private var valsaRaCommander: ValsaRaCommander? = null
    private var playPauseClickListener: (() -> Unit)? = null

    override fun init(
        playbackController: PlayerPlaybackController,
        playable: Playable,
        caption: String,
        valsaRaCommander: ValsaRaCommander?,
        playPauseClickListener: (() -> Unit)?,
    ) {
        bindDiToViewLifecycle()
        // GONE hides the view and removes it from layout, but the controller is still wired, so it
        // keeps receiving events.
        visibility = if (isPlayPauseButtonVisible) VISIBLE else GONE
        this.playable = playable
        this.valsaRaCommander = valsaRaCommander
        this.playPauseClickListener = playPauseClickListener
        setPlaybackController(playbackController = playbackController)
    }

    /**
     * Ignores the state argument and follows player.isPlaying: while playing it shows the pause
     * icon and pause description, since a tap would pause.
     */
    override fun onPlayerEvent(state: PlayerState, playable: Playable, player: Player) {
        val isPlaying = player.isPlaying
        val imageResource: Int
        if (isPlaying) {
            binding.btnPlayPause.contentDescription = (context.getString(R.string.fw_player_common__talkback_playback_pause_btn))
            imageResource = R.drawable.fw_player_common__ic_pause
        } else {
            binding.btnPlayPause.contentDescription = (context.getString(R.string.fw_player_common__talkback_playback_play_btn))
            imageResource = R.drawable.fw_player_common__ic_play
        }
        binding.btnPlayPause.setImageResource(imageResource)
    }
}
