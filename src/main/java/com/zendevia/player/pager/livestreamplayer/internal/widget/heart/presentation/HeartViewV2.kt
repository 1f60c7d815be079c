/*
 * A FrameLayout that shows a heart button with a sent-heart count and plays bursts of floating
 * hearts. Each number emitted by the view model's hearts flow becomes a burst of four times that
 * many hearts. Each heart is a new ImageView that follows a random cubic curve upward. Meanwhile a
 * two-phase animation grows and tilts the heart, then fades and shrinks it, then removes it.
 * `init` must run once the view is attached, since it needs the view tree's LifecycleOwner and
 * sets the scene size that paths and the debug overlay depend on.
 */
package com.zendevia.player.pager.livestreamplayer.internal.widget.heart.presentation

import android.animation.ObjectAnimator
import android.annotation.SuppressLint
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
import androidx.core.view.isVisible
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
import com.zendevia.player.pager.livestreamplayer.databinding.FwLivestreamPlayerViewHeartV2Binding
import com.zendevia.player.pager.livestreamplayer.internal.live.widget.paused.presentation.ComponentViewModelProvider
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import kotlin.random.Random

/**
 * HeartViewV2 is a custom view that displays a heart image and animates hearts flying out of it.
 * It also displays a count of hearts that have been sent.
 */

class HeartViewV2 @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : FrameLayout(context, attrs), ViewScopeComponent {

    companion object {
        /**
         * The sign sets drift direction. Left-to-right layouts send hearts toward negative x
         * (left). Right-to-left layouts send them right and 1.2 times as far.
         */
        private const val RTL_FACTOR = 1.2f
        private const val LTR_FACTOR = -1f
        private const val CURVE_HEIGHT_START = 0.5f // 0 - 1
        private const val CURVE_WIDTH_FACTOR = 1.0f // 0 - 1
        private const val CURVE_END_FACTOR = 0.5f // 0 - 1

        private const val SHRINK_PERCENTAGE = 0.5f
        private const val EXPAND_PERCENTAGE = 1.2f
        /**
         * The first phase lasts 0.3 × 1000 = 300 ms and the second the remaining 700 ms, so the
         * fade ends when the path animation does.
         */
        private const val ANIMATION_FIRST_PHASE_TIME_FACTOR = 0.3F
        private const val ANIMATION_DURATION = 1000L

        /**
         * Random.nextLong excludes the upper bound, so each gap between hearts is 50 to 299 ms.
         */
        private const val HEART_GENERATION_DELAY_MIN = 50L
        private const val HEART_GENERATION_DELAY_MAX = 300L

        private const val HEART_INIT_ALPHA_MIN = 0.5
        private const val HEART_INIT_ALPHA_MAX = 1.0

        /**
         * Random.nextInt excludes the upper bound, so tilts range from -20 to 19 degrees.
         */
        private const val ROTATION_ANGEL_MIN = -20
        private const val ROTATION_ANGEL_MAX = 20

        private const val HEARTS_PER_CLICK = 4

        private const val DEBUG_VIEW_PATH_WIDTH = 4.0f
        private const val DEBUG_VIEW_PATH_COLOR = 0x33FF0000
        private const val DEBUG_VIEW_BACKGROUND = 0x3300FF00

        /**
         * Thresholds for setCount. MILLION * THOUSAND is 1e9, which still fits in an Int.
         */
        private const val THOUSAND = 1000
        private const val MILLION = 1_000_000
    }

    override val view: View = this
    override val scope: DiScope = EmptyScope()

    // Resolves the view model through the DI factory and the nearest ViewModelStoreOwner
    private val viewModel: HeartViewModel by SynchronizedLazyImpl({
        val key = createKey("", HeartViewModel::class.java)
        val factory = summonFactory(this, key, ParametersHolder()) as ViewModelProvider.Factory
        // Throws on first access if no owner is found, so viewModel must not be touched before the
        // view is attached.
        val viewModelStoreOwner = findNearestViewModelStoreOwner(view)
            ?: throw IllegalArgumentException("Cannot find ViewModelStoreOwner")
        ComponentViewModelProvider.provideViewModel(
            this,
            key,
            ViewModelProvider(viewModelStoreOwner, factory),
            HeartViewModel::class.java
        )
    }, null)

    /**
     * Inflated into this layout at construction, so heartImage and heartCount exist before init
     * runs.
     */
    internal val binding = FwLivestreamPlayerViewHeartV2Binding.inflate(LayoutInflater.from(context), this)
    private val heartImage = binding.heartImage

    /**
     * These stay 0 until init. getRandomAnimationPath and debugPathView read them, so both depend
     * on init having run first.
     */
    private var sceneWidth = 0f
    private var sceneHeight = 0f

    private var debugMode: Boolean = false
    private var isRtl: Boolean = false

    /**
     * Created on first use, which in debug mode is inside init after the scene size is set, so its
     * layout params get the real size.
     */
    private val debugPathView: DebugPathView by lazy {
        DebugPathView(context).apply {
            layoutParams = LayoutParams(sceneWidth.toInt(), sceneHeight.toInt())
            setBackgroundColor(DEBUG_VIEW_BACKGROUND)
        }
    }

    /**
     * Throws IllegalArgumentException when no LifecycleOwner is on the view tree. Each call starts
     * another pair of collectors and, in debug mode, adds the overlay again.
     */
    fun init(
        params: Params,
        onHeartSent: () -> Unit,
    ) {
        val lifecycleOwner = this.findViewTreeLifecycleOwner()
            ?: throw IllegalArgumentException("Cannot find LifecycleOwner")
        bindDiToViewLifecycle()
        // Read once here, so later layout-direction changes don't affect path direction.
        isRtl = context.resources.configuration.layoutDirection == LAYOUT_DIRECTION_RTL
        sceneWidth = params.sceneWidth.toFloat()
        sceneHeight = params.sceneHeight.toFloat()
        debugMode = params.debugMode

        if (debugMode) addView(debugPathView)

        setOnClickListener { viewModel.onHeartClick(onHeartSent) }
        lifecycleOwner.lifecycleScope.launch {
            // Plain collect runs startHeartAnimation to completion before taking the next value,
            // so bursts play one after another instead of overlapping.
            viewModel.heartsFlow.collect { count -> startHeartAnimation(count) }
        }
        lifecycleOwner.lifecycleScope.launch {
            viewModel.uiState.collectLatest { uiData ->
                binding.heartCount.isVisible = uiData.isVisible && uiData.totalHeartCount > 0
                setCount(uiData.totalHeartCount)
            }
        }
    }

    /**
     * Examples: 999 → "999"; 1500 → "1.5" with the k string; 2_500_000 → "2.5" with the m string;
     * anything from 1e9 up is capped to "999" with the m string. Negative values fall into the
     * first branch.
     */
    internal fun setCount(count: Int) {
        binding.heartCount.text = when {
            count < THOUSAND -> formatCount(R.string.fw_livestream_player__viewer_count, count)
            count < MILLION -> formatCount(R.string.fw_livestream_player__viewer_count_k, count / THOUSAND.toFloat())
            count < MILLION * THOUSAND -> formatCount(R.string.fw_livestream_player__viewer_count_m, count / MILLION.toFloat())
            else -> context.getString(R.string.fw_livestream_player__viewer_count_m, "999")
        }
    }

    @SuppressLint("DefaultLocale")
    private fun formatCount(stringRes: Int, value: Number): String {
        // Floats get one decimal in the default locale, so 1999 / 1000 shows as "2.0" and the
        // separator may be a comma. Ints are shown as-is.
        val formattedValue = if (value is Float) {
            String.format("%.1f", value)
        } else {
            value.toString()
        }
        return context.getString(stringRes, formattedValue)
    }

    /**
     * Clipping is turned off up the ancestor chain so hearts stay visible after leaving this
     * view's bounds. For example, count 2 makes 8 hearts spread over about 0.4 to 2.4 s. A count
     * of 0 or less makes none.
     */
    internal suspend fun startHeartAnimation(count: Int) {
        disableAllParentsClip(heartImage)
        repeat(4 * count) {
            generateHeart()
            delay(Random.nextLong(HEART_GENERATION_DELAY_MIN, HEART_GENERATION_DELAY_MAX))
        }
        // Clearing happens only after the whole burst, so every path of one burst stays drawn
        // together.
        if (debugMode) debugPathView.clear()
    }

    private fun generateHeart() {
        val path = getRandomAnimationPath()

        // Debug mode draws the path and returns, so no heart is created or animated.
        if (debugMode) {
            debugPathView.addPath(path)
            return
        }

        val heart = cloneHeart()
        addView(heart)
        animateFlying(heart, path)
        animateFirstPhase(heart)
    }

    /**
     * For example, with a 300 × 600 scene in left-to-right layout, both control points sit 300
     * above the start and 0 to 299 left of it. The end is 0 to 149 left and 600 minus the heart's
     * height above. If the scene width is under 1, the bound passed to Random.nextInt is 0 and it
     * throws IllegalArgumentException.
     */
    private fun getRandomAnimationPath(): Path {
        // The start is the heart image's position less the start and top padding. These values are
        // used directly as the clone's translation.
        val startPointX = heartImage.x - paddingStart
        val startPointY = heartImage.y - paddingTop

        val curveHorizontalPercent = CURVE_WIDTH_FACTOR
        val rtlFactor = getRtlFactor()
        val curveStart = CURVE_HEIGHT_START
        val curveEnd = CURVE_END_FACTOR

        val control1X = startPointX + rtlFactor * Random.nextInt(
            0,
            (sceneWidth * curveHorizontalPercent).toInt()
        )
        val control1Y = startPointY - (sceneHeight * curveStart).toInt()

        val control2X = startPointX + rtlFactor * Random.nextInt(
            0,
            (sceneWidth * curveHorizontalPercent).toInt()
        )
        val control2Y = startPointY - (sceneHeight * curveStart).toInt()

        val endX = startPointX + rtlFactor * Random.nextInt(
            0,
            (sceneWidth * curveEnd).toInt()
        )
        val endY = startPointY - sceneHeight + heartImage.height

        val path = Path()
        path.moveTo(startPointX, startPointY)
        path.cubicTo(control1X, control1Y, control2X, control2Y, endX, endY)
        return path
    }

    private fun getRtlFactor(): Float {
        return if (isRtl) RTL_FACTOR else LTR_FACTOR
    }

    private fun animateFlying(heart: ImageView, path: Path) {
        // Drives translationX and translationY together along the path's points for 1000 ms.
        ObjectAnimator.ofFloat(heart, View.TRANSLATION_X, View.TRANSLATION_Y, path)
            .apply {
                duration = ANIMATION_DURATION
                start()
            }
    }

    private fun animateFirstPhase(heart: ImageView) {
        val rotateAngel = Random.nextInt(ROTATION_ANGEL_MIN, ROTATION_ANGEL_MAX).toFloat()
        // ViewPropertyAnimator starts on its own. The end action chains the second phase only
        // after this one finishes.
        heart.animate()
            .rotation(rotateAngel)
            .scaleX(EXPAND_PERCENTAGE)
            .scaleY(EXPAND_PERCENTAGE)
            .setDuration((ANIMATION_FIRST_PHASE_TIME_FACTOR * ANIMATION_DURATION).toLong())
            .withEndAction { animateSecondPhase(heart) }
    }

    private fun animateSecondPhase(heart: ImageView) {
        // Ending with removeView keeps the container from filling up with finished hearts.
        heart.animate()
            .alpha(0f)
            .scaleX(SHRINK_PERCENTAGE)
            .scaleY(SHRINK_PERCENTAGE)
            .setDuration(((1f - ANIMATION_FIRST_PHASE_TIME_FACTOR) * ANIMATION_DURATION).toLong())
            .withEndAction { removeView(heart) }
    }

    private fun cloneHeart(): ImageView {
        // The starting alpha is in [0.5, 1.0), so hearts in a burst vary in opacity.
        val randomAlpha = Random.nextDouble(HEART_INIT_ALPHA_MIN, HEART_INIT_ALPHA_MAX)
        return ImageView(context).apply {
            // Takes heartImage's layout params so the clone is laid out like the original button
            // before any translation.
            layoutParams = heartImage.layoutParams
            R.drawable.fw_livestream_player__ic_heart.run(::setImageResource)
            alpha = randomAlpha.toFloat()
        }
    }

    private fun disableAllParentsClip(view: View) {
        var parent = view.parent
        if (parent != null) {
            // The loop stops at the first parent that isn't a ViewGroup, which is the top of the
            // view hierarchy.
            while (parent is ViewGroup) {
                parent.clipChildren = false
                parent.clipToPadding = false
                parent = parent.parent
            }
        }
    }

    /**
     * Debug overlay that strokes each added path in translucent red over a translucent green
     * background. It is added only when Params.debugMode is true.
     */
    class DebugPathView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
    ) : View(context, attrs) {

        private val paths = mutableListOf<Path>()
        private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            isAntiAlias = true
            style = Paint.Style.STROKE
            strokeWidth = DEBUG_VIEW_PATH_WIDTH
            color = DEBUG_VIEW_PATH_COLOR
        }

        fun addPath(path: Path) {
            paths.add(path)
            invalidate()
        }

        fun clear() {
            paths.clear()
            invalidate()
        }

        /**
         * Paths are drawn after super.draw so they appear above the background colour.
         */
        override fun draw(canvas: Canvas) {
            super.draw(canvas)
            paths.forEach { canvas.drawPath(it, paint) }
        }
    }

    /**
     * Scene size is in the same pixel units as view coordinates. It sets how high and how far
     * sideways hearts travel.
     */
    data class Params(val sceneWidth: Int, val sceneHeight: Int, val debugMode: Boolean = false)
}
