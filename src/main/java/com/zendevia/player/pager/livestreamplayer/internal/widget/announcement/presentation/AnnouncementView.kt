/*
 * Shows an announcement label that scrolls endlessly across the screen at a constant speed. The
 * animator is rebuilt whenever layout changes the view's bounds. init ties the view to its tree's
 * lifecycle: while the owner is at least STARTED, it applies UI state (visibility, text) from the
 * view model and runs its reset, play and pause actions on the animator. Pausing saves the play
 * position in animatorCurrentPlayTime, so a later cancel-and-restart can seek back to the same
 * spot. Detach and attach use that saved position plus animatorPausedOnDetach to restore the
 * scroll.
 */
package com.zendevia.player.pager.livestreamplayer.internal.widget.announcement.presentation

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import androidx.core.view.isVisible
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.zendevia.di.android.EmptyScope
import com.zendevia.di.android.ViewScopeComponent
import com.zendevia.di.android.findNearestViewModelStoreOwner
import com.zendevia.di.android.summonFactory
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.lazy.SynchronizedLazyImpl
import com.zendevia.di.scope.DiScope
import com.zendevia.player.pager.livestreamplayer.databinding.FwLivestreamPlayerViewAnnouncementBinding
import com.zendevia.player.pager.livestreamplayer.internal.live.widget.paused.presentation.ComponentViewModelProvider
import com.zendevia.player.player.observable.PlayerPlaybackObservable
import kotlinx.coroutines.launch

/**
 * A custom view that displays an announcement animation for live streaming.
 *
 * @constructor Creates an AnnouncementView with the specified context and attributes.
 * @param context The context in which the view is created.
 * @param attrs   The attributes for the view.
 */
internal class AnnouncementView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : FrameLayout(
    context,
    attrs
), ViewScopeComponent {

    override val view: View = this

    override val scope: DiScope = EmptyScope()

    private val binding = FwLivestreamPlayerViewAnnouncementBinding.inflate(
        LayoutInflater.from(context),
        this,
        true,
    )

    // Resolves the view model through the DI factory and the nearest ViewModelStoreOwner.
    private val viewModel: AnnouncementViewModel by run {
        // Created once, outside the lazy block, so the factory lookup below always receives this
        // same holder.
        val paramsHolder = ParametersHolder()
        SynchronizedLazyImpl<AnnouncementViewModel>({
            val key = createKey("", AnnouncementViewModel::class.java)
            val factory = summonFactory(key, paramsHolder) as ViewModelProvider.Factory
            // Runs only on first access to viewModel, so a view with no ViewModelStoreOwner fails
            // at that point, not at construction.
            val viewModelStoreOwner = requireNotNull(findNearestViewModelStoreOwner(view)) {
                "Cannot find ViewModelStoreOwner"
            }
            ComponentViewModelProvider.provideViewModel(
                this,
                key,
                ViewModelProvider(viewModelStoreOwner, factory),
                AnnouncementViewModel::class.java,
            )
        }, null)
    }

    /**
     * Stays null until the first layout that reports changed bounds, so every animator operation
     * before then does nothing.
     */
    private var animator: ObjectAnimator? = null
    private var animatorCurrentPlayTime: Long = 0L
    private var animatorPausedOnDetach: Boolean = false

    private fun pauseAnimator() {
        val animatorLocal = animator ?: return

        // Returns early on an already paused animator, so the position saved at the first pause is
        // not overwritten.
        if (animatorLocal.isPaused) return

        animatorLocal.pause()
        animatorCurrentPlayTime = animatorLocal.currentPlayTime
    }

    private fun playAnimator() {
        val animatorLocal = animator ?: return
        if (!animatorLocal.isPaused) return

        // Cancel then start restarts from position zero, and the seek on the next lines moves it
        // back to the saved pause point.
        animatorLocal.cancel()
        animatorLocal.start()
        animatorLocal.currentPlayTime = animatorCurrentPlayTime
    }

    private fun setupAnimator() {
        // The old animator is rewound and cancelled before a new one replaces it, so two animators
        // never drive translationX at once.
        animator?.let {
            it.currentPlayTime = 0L
            it.cancel()
        }
        // Uses the display width, not this view's width, so the label enters and leaves at the
        // screen edges.
        val contentWindowWidth = context.resources.displayMetrics.widthPixels.toFloat()
        val announcementsLabelLength = binding.lblAnnouncement1.width.toFloat()

        // In RTL the label starts fully hidden off the left edge and moves right to the screen
        // width. In LTR it starts at the right edge and ends once it is fully hidden past the left
        // edge.
        val (initialPosition, finalPosition) = if (
            resources.configuration.layoutDirection == LAYOUT_DIRECTION_RTL
        ) {
            (-announcementsLabelLength) to contentWindowWidth
        } else {
            contentWindowWidth to (-announcementsLabelLength)
        }

        animator = ObjectAnimator.ofFloat(
            binding.announcements,
            TRANSLATION_X,
            initialPosition,
            finalPosition
        ).apply {
            // Travel distance divided by 150, times 1000, gives a speed of 150 px per second. For
            // example, a 1080 px screen and a 420 px label give 1500 / 150 * 1000 = 10000 ms.
            duration =
                ((contentWindowWidth + announcementsLabelLength) / ONE_UNIT_ANIMATION_PER_MILLIS * MILLIS_IN_A_SEC).toLong()
            repeatCount = ValueAnimator.INFINITE
            interpolator = LinearInterpolator()
            start()
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Resumes from the saved position, then pauses again if the animator was paused when the
        // view was detached.
        val animatorLocal = animator ?: return
        animatorLocal.start()
        animatorLocal.currentPlayTime = animatorCurrentPlayTime
        if (animatorPausedOnDetach) animatorLocal.pause()
    }

    override fun onDetachedFromWindow() {
        animator?.let {
            // Read before pauseAnimator, which would make isPaused true and hide whether playback
            // was running.
            animatorPausedOnDetach = it.isPaused
            pauseAnimator()
            it.cancel()
        }
        super.onDetachedFromWindow()
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // Rebuilds only when the bounds actually changed, so the scroll distance matches the new
        // label width.
        if (changed) {
            setupAnimator()
        }
    }

    /**
     * Initializes the AnnouncementView with optional PlayerPlaybackObservable for playback events.
     *
     * @param playbackObservable The PlayerPlaybackObservable for handling playback events.
     */
    @SuppressLint("ClickableViewAccessibility")
    fun init(playbackObservable: PlayerPlaybackObservable? = null) {
        // init must be called once the view is in a tree with a LifecycleOwner, or it throws.
        val lifecycleOwner = findViewTreeLifecycleOwner()
            ?: throw IllegalArgumentException("Cannot find LifecycleOwner")
        bindDiToViewLifecycle()
        // Consumes every touch on the container, so touches never reach views underneath.
        binding.announcementContainer.setOnTouchListener { _, _ -> true }
        lifecycleOwner.lifecycleScope.launch {
            // Collection stops when the owner drops below STARTED and restarts when it returns.
            lifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.uiStateFlow.collect {
                    binding.announcements.isVisible = it.isVisible
                    binding.lblAnnouncement1.text = it.text
                }
            }
        }
        lifecycleOwner.lifecycleScope.launch {
            lifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.uiActionFlow.collect { action ->
                    when (action) {
                        AnnouncementUiAction.ResetAnimation -> {
                            // Posting defers the rebuild until pending layout of the new text is
                            // done, so lblAnnouncement1.width is current.
                            binding.announcements.post {
                                setupAnimator()
                            }
                        }

                        AnnouncementUiAction.PlayAnimation -> playAnimator()
                        AnnouncementUiAction.PauseAnimation -> pauseAnimator()
                    }
                }
            }
        }

        // Without an observable, only the UI flows are collected and the view model gets no
        // playback source.
        if (playbackObservable == null) return
        viewModel.setPlaybackObservable(playbackObservable)
    }

    companion object {
        const val MILLIS_IN_A_SEC = 1000L
        const val ONE_UNIT_ANIMATION_PER_MILLIS = 150L
    }
}
