/*
 * Hosts the play/pause button. It feeds a playback controller's clicks and player events into
 * PlayButtonViewModel and renders each PlayButtonUiState the view model emits. init must run
 * first: it binds DI to the view lifecycle, attaches the controller, stores the caption and
 * playable, and starts collecting UI state in the view tree's lifecycle scope. Player events,
 * talkback changes and freeze/unfreeze calls only update the view model. After init, the view
 * changes only through render. updatePlayer swaps controllers but keeps the existing collector.
 */
package com.zendevia.player.common.widget.playpause

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.accessibility.AccessibilityNodeInfo
import android.widget.FrameLayout

import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope

import com.zendevia.common.isTalkbackEnabled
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
import com.zendevia.player.common.databinding.FwPlayerCommonViewPlayButtonBinding
import com.zendevia.player.common.valsara.ValsaRaCommander
import com.zendevia.player.common.widget.TalkbackSupport
import com.zendevia.player.listeners.StateListener
import com.zendevia.player.player.Player
import com.zendevia.player.player.controller.PlayerPlaybackController

import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

/**
 * PlayButtonView is a custom view that contains a play button.
 */
public class PlayButtonView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs), StateListener, PlayPauseController,
    TalkbackSupport,
    ViewScopeComponent {

    override val view: View = this
    override val scope: DiScope = EmptyScope()

    private val binding: FwPlayerCommonViewPlayButtonBinding =
        FwPlayerCommonViewPlayButtonBinding.inflate(LayoutInflater.from(context), this, true)

    // Resolved through the DI factory and stored in the nearest ViewModelStoreOwner
    private val viewModel: PlayButtonViewModel by SynchronizedLazyImpl({
        // getViewModelKey combines this class key with scope.scopeId, and the instance is fetched
        // from the nearest store owner under that key.
        val key = createKey("", PlayButtonViewModel::class.java)
        val factory = summonFactory(key, ParametersHolder()) as ViewModelProvider.Factory
        val owner = requireNotNull(view.findNearestViewModelStoreOwner()) { "Cannot find ViewModelStoreOwner" }
        ViewModelProvider(owner, factory).get(key.getViewModelKey(scope.scopeId), PlayButtonViewModel::class.java)
    }, null)

    /**
     * Resolved on first use, which is the click handler. If provideOrNull returns null, this
     * throws.
     */
    private val playId: String by SynchronizedLazyImpl({
        val key = createKey("playId", String::class.java)
        scope.provideOrNull(key, ParametersHolder())
            ?: error("No value found for type ${String::class.java}")
    }, null)

    /**
     * Both lateinit fields are set in init. A click before init, or a render using caption before
     * init, throws UninitializedPropertyAccessException.
     */
    private lateinit var playable: Playable
    private lateinit var caption: String
    private var valsaRaCommander: ValsaRaCommander? = null

    private fun render(binding: FwPlayerCommonViewPlayButtonBinding, playButtonUiState: PlayButtonUiState) {
        isVisible = playButtonUiState.isWidgetVisible
        alpha = playButtonUiState.buttonAlpha

        // Accessibility focus is cleared only when the description text changes, so repeated
        // renders of the same state leave focus alone.
        val contentDescription = context.getString(playButtonUiState.contentDescriptionResource, caption)
        if (contentDescription != binding.btnPlayPause.contentDescription) {
            binding.btnPlayPause.contentDescription = contentDescription
            binding.btnPlayPause.performAccessibilityAction(AccessibilityNodeInfo.ACTION_CLEAR_ACCESSIBILITY_FOCUS, null)
        }

        with(binding.btnPlayPause) {
            this.contentDescription =
                this@PlayButtonView.context.getString(playButtonUiState.contentDescriptionResource, caption)
            setImageResource(playButtonUiState.buttonDrawable)
            isVisible = playButtonUiState.isButtonVisible
            setColorFilter(playButtonUiState.buttonTint)
        }
    }

    private fun setPlaybackController(
        playbackController: PlayerPlaybackController,
        playPauseClickListener: (() -> Unit)? = null
    ) {
        viewModel.registerPlaybackLifeCycle(playbackController)
        // On each click, in order: analytics, then the optional caller callback, then the playback
        // toggle, then the commander is notified.
        binding.btnPlayPause.setOnClickListener {
            viewModel.makeAnalyticsEventAndCallback(playbackController, playable, playId)
            playPauseClickListener?.invoke()
            playbackController.playPause()
            valsaRaCommander?.onUserPlayVideo()
        }
        // Events from this controller reach onPlayerEvent, which passes them to the view model.
        playbackController.addPlayerStateListener(this)
    }

    private fun setupPlayButtonStateListener() {
        val owner = requireNotNull(this.findViewTreeLifecycleOwner()) { "Cannot find LifecycleOwner" }
        // collectLatest cancels an unfinished render when a newer state arrives. Collection ends
        // when the owner's lifecycle scope is cancelled.
        owner.lifecycleScope.launch {
            viewModel.playButtonUiState.collectLatest {
                render(binding, it)
            }
        }
    }

    override fun init(
        playbackController: PlayerPlaybackController,
        playable: Playable,
        caption: String,
        valsaRaCommander: ValsaRaCommander?,
        playPauseClickListener: (() -> Unit)?
    ) {
        bindDiToViewLifecycle()
        this.run {
            this.valsaRaCommander = valsaRaCommander
            // Sets the initial visibility from the stored state before the first collected UI
            // state is rendered.
            isVisible = viewModel.playButtonState.value.isPlayButtonVisible
            setPlaybackController(playbackController, playPauseClickListener)
            this.caption = caption
            this.playable = playable
            setupPlayButtonStateListener()
        }
    }

    override fun onPlayerEvent(state: PlayerState, playable: Playable, player: Player) {
        // Talkback is queried from the context on every player event and passed along with the
        // current playing flag.
        val isTalkbackOn = context.isTalkbackEnabled()
        viewModel.onPlayEvent(player.isPlaying, isTalkbackOn)
    }

    override fun setTalkbackMode(isTalkbackOn: Boolean) {
        viewModel.onTalkbackMode(isTalkbackOn)
    }

    /**
     * The view model holds the freeze state. The view changes only after the view model emits new
     * UI state and render runs.
     */
    fun freeze() {
        viewModel.onFreeze(true)
    }

    fun unfreeze() {
        viewModel.onFreeze(false)
    }

    /**
     * Attaches the new controller without a caller click callback. setOnClickListener replaces the
     * earlier click listener.
     */
    fun updatePlayer(playbackController: PlayerPlaybackController) {
        setPlaybackController(playbackController)
    }
}
