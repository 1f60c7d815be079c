package com.zendevia.player.pager.livestreamplayer.internal.widget.seekbar.presentation

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.SeekBar
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.zendevia.di.android.ViewScopeComponent
import com.zendevia.di.android.summonFactory
import com.zendevia.di.android.findNearestViewModelStoreOwner
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.lazy.SynchronizedLazyImpl
import com.zendevia.di.scope.DiScope
import com.zendevia.player.common.Progress
import com.zendevia.player.listeners.ProgressListener
import com.zendevia.player.pager.livestreamplayer.databinding.FwLivestreamPlayerViewSeekbarBinding
import com.zendevia.player.pager.livestreamplayer.internal.live.widget.paused.presentation.ComponentViewModelProvider
import com.zendevia.player.pager.livestreamplayer.internal.widget.seekbar.seekBarFeatureScope
import com.zendevia.player.player.observable.PlayerProgressObservable
import kotlinx.coroutines.launch

/**
 * A view that shows a seek bar together with the current progress and the duration.
 */
internal class SeekBarView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs),
    ProgressListener, ViewScopeComponent {

    internal val binding =
        FwLivestreamPlayerViewSeekbarBinding.inflate(LayoutInflater.from(context), this, true)

    override val scope: DiScope = seekBarFeatureScope

    override val view: View = this

    /**
     * This function monitors the view's layout and decides whether to display the seek bar
     * based on its width in density-independent pixels (dp). It ensures the seek bar is visible
     * only when the view is wide enough to accommodate it.
     */
    private fun hideIfTooSmall() {
        // Return early if the view's width is 0 (not laid out yet)
        if (width <= 0) {
            return
        }

        // Converts pixels to dp. At density 3.0, 300 px is 100 dp and the bar shows, while 299 px
        // is about 99.7 dp and it is hidden.
        val widthDp = width / context.resources.displayMetrics.density

        // Show the seek bar if the view is wide enough, otherwise hide it.
        binding.seekbarContainer.visibility = if (widthDp >= MAX_WIDTH_DP) {
            VISIBLE
        } else {
            GONE
        }
    }

    internal var onSeekToListener: OnSeekToListener? = null

    private var progressObservable: PlayerProgressObservable? = null

    // The view model is created through the DI factory and stored in the nearest ViewModelStoreOwner.
    private val viewModelDelegate: Lazy<SeekBarViewModel> = run {
        val paramsHolder = ParametersHolder()
        // Lookup is deferred until the view model is first read, so the view must be in a tree
        // with a ViewModelStoreOwner by then or this throws.
        SynchronizedLazyImpl({
            val key = createKey("", SeekBarViewModel::class.java)
            val factory = summonFactory(key, paramsHolder) as ViewModelProvider.Factory
            val viewModelStoreOwner = view.findNearestViewModelStoreOwner()
                ?: throw IllegalArgumentException("Cannot find ViewModelStoreOwner")
            ComponentViewModelProvider.provideViewModel(
                this,
                key,
                ViewModelProvider(viewModelStoreOwner, factory),
                SeekBarViewModel::class.java,
            )
        }, null)
    }

    private val viewModel by viewModelDelegate

    /**
     * Initializes the `SeekBarView` with required dependencies and sets up coroutine observers.
     *
     * This function sets up the seek bar, observes `uiActions` from the `SeekBarViewModel`,
     * and manages tracking interactions (touch events).
     *
     * @param playerProgressObservable The observable for player progress updates.
     */
    fun init(playerProgressObservable: PlayerProgressObservable) {
        // Must be called once the view is attached to a tree with a LifecycleOwner, otherwise this
        // throws.
        val lifecycleOwner = findViewTreeLifecycleOwner()
            ?: throw IllegalArgumentException("Cannot find LifecycleOwner")
        // The DI scope is bound before the collectors below first read the lazy view model.
        bindDiToViewLifecycle()

        // Observe UI actions from ViewModel
        lifecycleOwner.lifecycleScope.launch {
            // A SeekTo is dropped if no listener is set when it arrives.
            viewModel.uiActionsFlow.collect { action ->
                when (action) {
                    is SeekBarViewModel.UiAction.SeekTo -> {
                        onSeekToListener?.onSeekToListener(
                            newPosition = action.progress,
                        )
                    }
                }
            }
        }

        // Observe ui States flow from ViewModel
        lifecycleOwner.lifecycleScope.launch {
            viewModel.uiStatesFlow.collect { uiState ->
                binding.seekbar.max = uiState.progressMax
                binding.seekbar.progress = uiState.progress
                binding.seekbar.secondaryProgress = uiState.secondaryProgress
                binding.tvProgress.text = uiState.progressTime
                binding.tvDuration.text = uiState.progressMaxTime
            }
        }

        binding.seekbar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // Setting progress from the state collector also fires this callback, so non-user
                // changes are dropped to keep player updates from coming back as seeks.
                if (!fromUser) return
                viewModel.onProgressChangedByUser(progress)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
                viewModel.onTrackingStarted()
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                // The final thumb position on release is passed so the view model can act on where
                // the drag ended.
                viewModel.onTrackingStopped(seekBar.progress)
            }
        })

        // Registered last, so player progress only arrives once the collectors and seek bar
        // listener are in place.
        progressObservable = playerProgressObservable
        playerProgressObservable.addProgressListener(this)
    }

    /**
     * In case the seek bar is invisible because the view is too small
     * and the view becomes bigger, then we can show the seek bar again.
     *
     * @param changed True if the view's size or position has changed since the previous layout.
     * @param left The new left position of the view relative to its parent.
     * @param top The new top position of the view relative to its parent.
     * @param right The new right position of the view relative to its parent.
     * @param bottom The new bottom position of the view relative to its parent.
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // The width check only runs again when the bounds change.
        if (changed) {
            hideIfTooSmall()
        }
    }

    override fun onProgressChanged(progress: Progress) {
        viewModel.onProgressChangedByPlayer(progress)
    }

    override fun onScopeUnBinding() {
        // Detaching the listener stops touches from reaching the view model once the scope is
        // unbound.
        binding.seekbar.setOnSeekBarChangeListener(null)
        progressObservable?.removeProgressListener(this)
        progressObservable = null
    }

    fun setOnSeekBarListener(onSeekToListener: OnSeekToListener?) {
        this.onSeekToListener = onSeekToListener
    }

    interface OnSeekToListener {
        fun onSeekToListener(newPosition: Int)
    }

    companion object {
        /**
         * The value is in dp and is the smallest width at which the seek bar stays visible.
         */
        private const val MAX_WIDTH_DP = 100
    }
}
