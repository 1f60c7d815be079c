/*
 * Shows a close, fullscreen or picture-in-picture icon, and routes taps through a view model that
 * emits which callback to run. init needs a LifecycleOwner in the view tree. It binds DI, wires
 * clicks, subscribes to a video or livestream source, renders the view model's state once, and
 * collects UI actions in the owner's lifecycle scope. Events from either source are reduced to one
 * playing flag passed to the view model. The source subscription is dropped on detach and restored
 * on attach.
 */
package com.zendevia.player.common.widget.close

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.zendevia.common.widget.WidgetImage
import com.zendevia.di.android.ViewScopeComponent
import com.zendevia.di.android.findNearestViewModelStoreOwner
import com.zendevia.di.android.getViewModelKey
import com.zendevia.di.android.summonFactory
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.lazy.SynchronizedLazyImpl
import com.zendevia.di.scope.DiScope
import com.zendevia.livestream.LivestreamState
import com.zendevia.livestream.LivestreamStateListener
import com.zendevia.livestream.LivestreamStateObservable
import com.zendevia.player.common.Playable
import com.zendevia.player.common.PlayerState
import com.zendevia.player.common.databinding.FwPlayerCommonViewCloseBinding
import com.zendevia.player.listeners.StateListener
import com.zendevia.player.player.Player
import com.zendevia.player.player.observable.PlayerPlaybackObservable
import com.zendevia.uikit.R
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class CloseView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs), ViewScopeComponent, StateListener, LivestreamStateListener {

    override val view: View = this
    override val scope: DiScope = getCloseFeatureScope()

    /**
     * Kept so attach and detach can re-add or remove this view as a listener. It stays null until
     * init receives a source.
     */
    private var playbackSource: PlaybackSource? = null

    private val binding: FwPlayerCommonViewCloseBinding =
        FwPlayerCommonViewCloseBinding.inflate(LayoutInflater.from(context), this, true)

    // Resolved from the nearest ViewModelStoreOwner using the factory provided by the DI scope
    private val viewModel: CloseViewModel by run {
        val paramsHolder = ParametersHolder()
        // The view model is built on first access, so DI and the view tree must be ready by then.
        // The first access happens in init's render call.
        SynchronizedLazyImpl({
            val key = createKey("", CloseViewModel::class.java)
            val factory = summonFactory(this, key, paramsHolder) as ViewModelProvider.Factory
            val storeOwner = requireNotNull(findNearestViewModelStoreOwner(view)) { "Cannot find ViewModelStoreOwner" }
            // The store key is derived from the class key and this scope's id, so views in
            // different scopes get separate view model instances.
            ViewModelProvider(storeOwner, factory)
                .get(getViewModelKey(key, scope.scopeId), CloseViewModel::class.java)
        }, null)
    }

    fun init(
        onCloseClickListener: () -> Unit = {},
        onFullscreenClickListener: () -> Unit = {},
        onPipClickListener: () -> Unit = {},
        playbackSource: PlaybackSource?,
    ) {
        // Throws if the view is not yet in a tree that has a LifecycleOwner, so init must run
        // after that owner is set up.
        val lifecycleOwner = requireNotNull(ViewTreeLifecycleOwner.get(this@CloseView)) { "Cannot find LifecycleOwner" }

        bindDiToViewLifecycle()
        binding.root.setOnClickListener {
            viewModel.onClicked()
        }
        // A null source subscribes to nothing and leaves the stored source unchanged.
        playbackSource?.let { subscribeToPlaybackSource(it) }
        // The state is rendered only here, once per init call.
        renderUiState(binding, viewModel.getUiState())

        // Collection runs in the owner's lifecycle scope, so the callbacks stop when that scope is
        // cancelled.
        viewModel
            .uiActionFlow
            .onEach { action ->
                when (action) {
                    CloseUiAction.OnCloseClicked -> onCloseClickListener()
                    CloseUiAction.OnFullscreenClicked -> onFullscreenClickListener()
                    CloseUiAction.OnPipClicked -> onPipClickListener()
                }
            }
            .launchIn(lifecycleOwner.lifecycleScope)
    }

    override fun onLivestreamEvent(state: LivestreamState, livestreamId: String) {
        // Only Streaming counts as playing; every other livestream state reports false.
        viewModel.onPlayingStateChanged(state == LivestreamState.Streaming)
    }

    override fun onPlayerEvent(state: PlayerState, playable: Playable, player: Player) {
        // The player's own isPlaying is used, not the reported PlayerState.
        viewModel.onPlayingStateChanged(player.isPlaying)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Subscribing removes any earlier registration first, so init followed by attach leaves
        // one subscription.
        playbackSource?.let { subscribeToPlaybackSource(it) }
    }

    override fun onDetachedFromWindow() {
        unsubscribeFromPlaybackSource()
        super.onDetachedFromWindow()
    }

    private fun unsubscribeFromPlaybackSource() {
        when (val source = playbackSource) {
            is PlaybackSource.Livestream -> source.stateListener.removeLivestreamStateListener(this)
            is PlaybackSource.Video -> source.stateListener.removePlayerStateListener(this)
            null -> Unit
        }
    }

    private fun subscribeToPlaybackSource(playbackSource: PlaybackSource) {
        // Drops the listener on the previous source before storing the new one, so switching
        // sources leaves nothing registered on the old one.
        unsubscribeFromPlaybackSource()
        this.playbackSource = playbackSource
        when (playbackSource) {
            is PlaybackSource.Livestream ->
                playbackSource.stateListener.addLivestreamStateListener(this)

            is PlaybackSource.Video ->
                playbackSource.stateListener.addPlayerStateListener(this)
        }
    }

    private fun renderUiState(binding: FwPlayerCommonViewCloseBinding, uiState: CloseUiState) {
        // When the internal circle is requested, the whole view is hidden and no icon is set.
        visibility = if (uiState.showInternalCircle) GONE else VISIBLE
        if (uiState.showInternalCircle) return

        // The first true flag wins, in the order fullscreen, pip, close, then the default close
        // icon. For example, with both showPipIcon and showCloseIcon true, the pip icon is shown.
        val icon = when {
            uiState.showFullscreenIcon ->
                ContextCompat.getDrawable(context, com.zendevia.player.common.R.drawable.fw_player_common_fullscreen)

            uiState.showPipIcon ->
                getPipIcon(uiState.pipIcon)

            uiState.showCloseIcon ->
                getCloseIcon(uiState.closeIcon)

            else ->
                ContextCompat.getDrawable(context, R.drawable.fw__ic_close)
        }
        binding.imgClose.setImageDrawable(icon)
    }

    private fun getCloseIcon(customCloseIcon: WidgetImage?): Drawable? {
        // mutate gives this drawable its own state, so tinting does not change other drawables
        // loaded from the same resource.
        val drawable = ContextCompat.getDrawable(
            context,
            customCloseIcon?.drawableRes ?: R.drawable.fw__ic_close
        )?.mutate()
        // Without a tint color, the drawable keeps its resource colors.
        val tintColor = customCloseIcon?.tintColor
        if (tintColor != null) {
            drawable?.setTint(tintColor)
        }
        return drawable
    }

    private fun getPipIcon(customPipIcon: WidgetImage?): Drawable? {
        // Works like getCloseIcon, but falls back to fw__ic_down when no custom image is given.
        val drawable = ContextCompat.getDrawable(
            context,
            customPipIcon?.drawableRes ?: R.drawable.fw__ic_down
        )?.mutate()
        val tintColor = customPipIcon?.tintColor
        if (tintColor != null) {
            drawable?.setTint(tintColor)
        }
        return drawable
    }

    /**
     * Selects which observable this view listens to. Both variants feed the same playing flag to
     * the view model.
     */
    sealed interface PlaybackSource {
        data class Video(val stateListener: PlayerPlaybackObservable) : PlaybackSource
        data class Livestream(val stateListener: LivestreamStateObservable) : PlaybackSource
    }
}
