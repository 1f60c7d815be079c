/*
 * Shows a tappable heart that, on each count emitted by HeartViewModel, spawns floating copies of
 * the heart image along random cubic curves that rise up the scene. init must run first: it reads
 * the scene size, layout direction and debug flag, wires clicks to the view model and starts
 * collecting its heart flow in the lifecycle scope. Each spawned heart runs two animations at
 * once: an ObjectAnimator along the path, and a two-phase ViewPropertyAnimator that grows, then
 * fades and shrinks before removing the view. In debug mode no hearts are drawn; DebugPathView
 * only outlines the generated paths.
 */
package com.zendevia.player.pager.livestreamplayer.internal.widget.heart.presentation

import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope

import com.zendevia.di.android.EmptyScope
import com.zendevia.di.android.ViewScopeComponent
import com.zendevia.di.android.findNearestViewModelStoreOwner
import com.zendevia.di.android.summonFactory
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.lazy.SynchronizedLazyImpl
import com.zendevia.di.scope.DiScope
import com.zendevia.player.pager.livestreamplayer.R
import com.zendevia.player.pager.livestreamplayer.databinding.FwLivestreamPlayerViewHeartBinding
import com.zendevia.player.pager.livestreamplayer.internal.live.widget.paused.presentation.ComponentViewModelProvider

import kotlin.random.Random

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal class HeartView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : FrameLayout(context, attrs), ViewScopeComponent {

    data class Params(
        val sceneWidth: Int,
        val sceneHeight: Int,
        val debugMode: Boolean = false,
    )

    override val scope: DiScope = EmptyScope()

    override val view: View = this

    private val parametersHolder = ParametersHolder()

    /**
     * The view model is built on first access. The factory comes from the DI container for this
     * component, and the store owner is looked up through the view tree, so the first access must
     * come after the view is attached. Otherwise requireNotNull throws.
     */
    private val viewModelDelegate = SynchronizedLazyImpl({
        val viewModelKey = createKey("", HeartViewModel::class.java)
        val factory = (summonFactory(this, viewModelKey, parametersHolder) as ViewModelProvider.Factory)
        val viewModelStoreOwner = requireNotNull(view.findNearestViewModelStoreOwner()) {
            "Cannot find ViewModelStoreOwner"
        }
        ComponentViewModelProvider.provideViewModel(
            this,
            viewModelKey,
            ViewModelProvider(viewModelStoreOwner, factory),
            HeartViewModel::class.java,
        )
    }, null)

    private val viewModel: HeartViewModel by viewModelDelegate

    /**
     * Inflating with attachToRoot true makes the template heart a child of this frame. Its layout
     * params and position are reused for every clone.
     */
    private val binding = FwLivestreamPlayerViewHeartBinding.inflate(LayoutInflater.from(context), this, true)
    private val heartImage: ImageView = binding.heartImage
    private var sceneWidth = 0f
    private var sceneHeight = 0f
    private var isRtl = false
    private var debugMode = false

    /**
     * The overlay is lazy so it is created only in debug mode. Its size is read from the scene
     * fields, so it must not be touched before init sets them.
     */
    private val debugPathViewDelegate = lazy {
        DebugPathView(context).apply {
            layoutParams = LayoutParams(sceneWidth.toInt(), sceneHeight.toInt())
            setBackgroundColor(DEBUG_VIEW_BACKGROUND)
        }
    }
    private val debugPathView: DebugPathView by debugPathViewDelegate

    /**
     * Call this once after the view is attached. A second call would add another collector and, in
     * debug mode, add the same overlay view again.
     */
    fun init(params: Params, onHeartSent: () -> Unit) {
        val lifecycleOwner = requireNotNull(this.findViewTreeLifecycleOwner()) { "Cannot find LifecycleOwner" }
        bindDiToViewLifecycle()
        sceneWidth = params.sceneWidth.toFloat()
        sceneHeight = params.sceneHeight.toFloat()
        // The direction is captured once here. getRtlFactor uses it for every path built later.
        isRtl = context.resources.configuration.layoutDirection == LAYOUT_DIRECTION_RTL
        debugMode = params.debugMode
        if (debugMode) {
            addView(debugPathView)
        }

        setOnClickListener {
            viewModel.onHeartClick(onHeartSent)
        }

        // The collector lives as long as the owner's lifecycleScope. Each emitted value is a click
        // count, and hearts for successive emissions are generated one batch after another inside
        // this one coroutine.
        lifecycleOwner.lifecycleScope.launch {
            viewModel.heartsFlow.collect { startHeartAnimation(it) }
        }
    }

    private suspend fun startHeartAnimation(count: Int) {
        heartImage.disableAllParentsClip()
        // With a count of 2, this makes 8 hearts, each followed by a 50–299 ms pause, so one batch
        // takes roughly 0.4–2.4 s.
        repeat(HEARTS_PER_CLICK * count) {
            generateHeart()
            delay(Random.nextLong(HEART_GENERATION_DELAY_MIN, HEART_GENERATION_DELAY_MAX))
        }
        // Paths are kept only for the length of one batch.
        if (debugMode) debugPathView.clear()
    }

    private fun generateHeart() {
        val randomPath = getRandomAnimationPath()
        if (debugMode) {
            debugPathView.addPath(randomPath)
        } else {
            val heart = cloneHeart()
            addView(heart)
            animateFlying(heart, randomPath)
            animateFirstPhase(heart)
        }
    }

    /**
     * This phase takes 300 ms of the 1000 ms flight. The tilt is a whole degree from -20 to 19,
     * since nextInt excludes its upper bound.
     */
    private fun animateFirstPhase(heart: ImageView) {
        heart.animate()
            .rotation(Random.nextInt(ROTATION_ANGEL_MIN, ROTATION_ANGEL_MAX).toFloat())
            .scaleX(EXPAND_PERCENTAGE)
            .scaleY(EXPAND_PERCENTAGE)
            .setDuration((ANIMATION_DURATION * ANIMATION_FIRST_PHASE_TIME_FACTOR).toLong())
            .withEndAction {
                animateSecondPhase(heart)
            }
    }

    /**
     * The path's x and y drive translationX and translationY directly. The flight lasts the full
     * 1000 ms, overlapping both scale phases.
     */
    private fun animateFlying(heart: ImageView, path: Path) = ObjectAnimator.ofFloat(heart, TRANSLATION_X, TRANSLATION_Y, path).apply {
        duration = ANIMATION_DURATION
    }.start()

    /**
     * This phase covers the remaining 700 ms, so the view is removed at about the moment the
     * flight ends.
     */
    private fun animateSecondPhase(heart: ImageView) {
        heart.animate()
            .alpha(0f)
            .scaleX(SHRINK_PERCENTAGE)
            .scaleY(SHRINK_PERCENTAGE)
            .setDuration(((1 - ANIMATION_FIRST_PHASE_TIME_FACTOR) * ANIMATION_DURATION).toLong())
            .withEndAction {
                removeView(heart)
            }
    }

    /**
     * The starting alpha is drawn from 0.5 up to, but not including, 1.0. Sharing the template's
     * layout params makes the clone lay out at the same spot.
     */
    private fun cloneHeart(): ImageView {
        return ImageView(context).apply {
            val alpha = Random.nextDouble(HEART_INIT_ALPHA_MIN, HEART_INIT_ALPHA_MAX)
            layoutParams = heartImage.layoutParams
            setImageResource(R.drawable.fw_livestream_player__ic_heart)
            setAlpha(alpha.toFloat())
        }
    }

    private fun getRandomAnimationPath(): Path {
        // Path values become translations of the clone, not absolute positions, so the frame's
        // padding is taken out of the template's laid-out position.
        val startX = heartImage.x - paddingStart
        val startY = heartImage.y - paddingTop

        // Random.nextInt needs a positive range, so sceneWidth must be at least 2 after the 0.5
        // end factor is applied. Example in LTR with a 400×800 scene: both control points land
        // 0–399 px to the left and 400 px up, and the end lands 0–199 px to the left.
        val control1X = startX + getRtlFactor() * Random.nextInt(0, (sceneWidth * CURVE_WIDTH_FACTOR).toInt())
        val control1Y = startY - (sceneHeight * CURVE_HEIGHT_START).toInt()

        val control2X = startX + getRtlFactor() * Random.nextInt(0, (sceneWidth * CURVE_WIDTH_FACTOR).toInt())
        val control2Y = startY - (sceneHeight * CURVE_HEIGHT_START).toInt()

        val endX = startX + getRtlFactor() * Random.nextInt(0, (sceneWidth * CURVE_END_FACTOR).toInt())
        // The end sits one scene height above the start, less the heart's height. For an 800 px
        // scene and a 60 px heart, that is 740 px up.
        val endY = startY - sceneHeight + heartImage.height

        return Path()
            .apply {
                moveTo(startX, startY)
                cubicTo(
                    control1X, control1Y,
                    control2X, control2Y,
                    endX, endY,
                )
            }
    }

    /**
     * LTR makes horizontal offsets negative, so hearts drift left. RTL makes them positive and
     * scales them by 1.2.
     */
    private fun getRtlFactor() = if (isRtl) RTL_FACTOR else LTR_FACTOR

    // Lets the hearts fly outside the bounds of every ancestor view.
    private fun View.disableAllParentsClip() {
        var currentView: View = this
        while (currentView.parent != null && currentView.parent is ViewGroup) {
            (currentView.parent as ViewGroup).clipChildren = false
            (currentView.parent as ViewGroup).clipToPadding = false
            currentView = currentView.parent as ViewGroup
        }
    }

    companion object {
        private const val ANIMATION_DURATION = 1000L
        private const val HEARTS_PER_CLICK = 4
        private const val HEART_INIT_ALPHA_MIN = 0.5
        private const val HEART_INIT_ALPHA_MAX = 1.0
        private const val HEART_GENERATION_DELAY_MIN = 50L
        private const val HEART_GENERATION_DELAY_MAX = 300L
        private const val ANIMATION_FIRST_PHASE_TIME_FACTOR = 0.3F
        private const val EXPAND_PERCENTAGE = 1.2F
        private const val SHRINK_PERCENTAGE = 0.5F
        private const val ROTATION_ANGEL_MIN = -20
        private const val ROTATION_ANGEL_MAX = 20
        private const val RTL_FACTOR = 1.2f
        private const val LTR_FACTOR = -1.0f
        private const val CURVE_HEIGHT_START = 0.5f
        private const val CURVE_WIDTH_FACTOR = 1.0f
        private const val CURVE_END_FACTOR = 0.5f
        private const val DEBUG_VIEW_PATH_COLOR = 0x33FF0000
        private const val DEBUG_VIEW_BACKGROUND = 0x3300FF00
        private const val DEBUG_VIEW_PATH_WIDTH = 4f
    }

    /**
     * This overlay is used only in debug mode. It accumulates paths and strokes them
     * semi-transparently over its tinted background.
     */
    class DebugPathView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
    ) : View(context, attrs) {
        private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            isAntiAlias = true
            style = Paint.Style.STROKE
            strokeWidth = DEBUG_VIEW_PATH_WIDTH
            color = DEBUG_VIEW_PATH_COLOR
        }

        private val paths = mutableListOf<Path>()

        fun addPath(path: Path) {
            paths.add(path)
            invalidate()
        }

        fun clear() {
            paths.clear()
            invalidate()
        }

        /**
         * The paths are drawn after super.draw so they appear on top of the background.
         */
        override fun draw(canvas: Canvas) {
            super.draw(canvas)
            paths.forEach { canvas.drawPath(it, paint) }
        }
    }
}
