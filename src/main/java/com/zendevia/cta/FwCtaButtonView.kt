/*
 * Shows a call-to-action button whose look is driven by a view model's `uiState` flow and whose
 * behaviour is driven by one-shot `singleEvents`. `onViewCreated` must run once the view is
 * attached to a tree with a lifecycle owner. It wires the animator callbacks, starts one collector
 * that renders each state and one that turns events into animations, state changes or URL opening,
 * and installs the click handler. `onPlayerVisibilityChanged` picks show, highlight or hide and
 * emits it. Animator callbacks write alpha and colour states back into `mutableUiState`, and the
 * end of the animation emits a highlight.
 */
package com.zendevia.cta

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.InsetDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.zendevia.analyticsevents.cta.CtaButtonClickAnalyticsEvent
import com.zendevia.analyticsevents.toVideoInfo
import com.zendevia.common.getActivity
import com.zendevia.common.openUrl
import com.zendevia.common.spToPx
import com.zendevia.common.cta.CtaStyle
import com.zendevia.common.feed.Livestream
import com.zendevia.common.feed.Video
import com.zendevia.common.widget.Shape
import com.zendevia.cta.databinding.FwCtaBtnCtaBinding
import com.zendevia.cta.internal.CtaAlphaState
import com.zendevia.cta.internal.CtaAnimator
import com.zendevia.cta.internal.CtaButtonUiState
import com.zendevia.cta.internal.CtaClickData
import com.zendevia.cta.internal.CtaEvent
import com.zendevia.cta.internal.CtaHideEvent
import com.zendevia.cta.internal.CtaHiddenState
import com.zendevia.cta.internal.CtaHighlightEvent
import com.zendevia.cta.internal.CtaShowAnimationEvent
import com.zendevia.cta.internal.CtaSolidState
import com.zendevia.cta.internal.CtaViewModel
import com.zendevia.cta.internal.OpenUrlAction
import com.zendevia.datatracking.TrackingEvent
import com.zendevia.di.android.ViewScopeComponent
import com.zendevia.di.android.findNearestViewModelStoreOwner
import com.zendevia.di.android.getViewModelKey
import com.zendevia.di.android.summonFactory
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.lazy.SynchronizedLazyImpl
import com.zendevia.di.scope.DiScope
import com.zendevia.uikit.R as uikitR
import com.zendevia.uikit.toPlayable
import com.zendevia.utility.setOnSingleClick
import com.zendevia.viewoptions.CtaOption
import com.google.android.material.shape.MaterialShapeDrawable
import com.google.android.material.shape.ShapeAppearanceModel
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

internal class FwCtaButtonView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs), ViewScopeComponent {
    /**
     * Both members satisfy `ViewScopeComponent`, so dependency lookups below resolve against this
     * view and `ctaFeatureScope`.
     */
    override val view: View = this

    override val scope: DiScope = ctaFeatureScope

    /**
     * Passing `this` as the parent attaches the inflated layout directly into this FrameLayout.
     */
    private val binding = FwCtaBtnCtaBinding.inflate(LayoutInflater.from(context), this)

    /**
     * Resolved on first access, which needs the view to be in a tree with a ViewModelStoreOwner,
     * or `requireNotNull` throws. The store key combines the type key with the scope id.
     */
    private val viewModel: CtaViewModel by SynchronizedLazyImpl<CtaViewModel>({
        val key = createKey("", CtaViewModel::class.java)
        val factory = summonFactory(this, key, ParametersHolder()) as ViewModelProvider.Factory
        val viewModelStoreOwner = requireNotNull(findNearestViewModelStoreOwner(view)) {
            "Cannot find ViewModelStoreOwner"
        }
        ViewModelProvider(viewModelStoreOwner, factory)
            .get(getViewModelKey(key, scope.scopeId), CtaViewModel::class.java)
    }, null)

    /**
     * Throws IllegalStateException on first use if the scope has no animator;
     * `setupAnimationManagerListeners` is the first caller.
     */
    private val ctaAnimationManager: CtaAnimator by SynchronizedLazyImpl<CtaAnimator>({
        val key = createKey("", CtaAnimator::class.java)
        scope.provideOrNull(key, ParametersHolder())
            ?: throw IllegalStateException("No value found for type ${CtaAnimator::class.java}")
    }, null)
    /**
     * Read on every rendered state through `setCtaMode`, so a missing binding fails at the first
     * emission.
     */
    private val ctaMode: CtaOption.CtaMode by SynchronizedLazyImpl<CtaOption.CtaMode>({
        val key = createKey("", CtaOption.CtaMode::class.java)
        scope.provideOrNull(key, ParametersHolder())
            ?: throw IllegalStateException("No value found for type ${CtaOption.CtaMode::class.java}")
    }, null)

    // Optional: no style is registered when the host does not customize the CTA
    private val ctaStyle: CtaStyle? by lazy {
        val holder = ParametersHolder()
        val key = createKey("CTA_STYLE_QUALIFIER", CtaStyle::class.java)
        scope.provideOrNull(key, holder)
    }

    private val endColor: Int
        get() {
            // A style counts only when `hasSetting` is true. A style with just a shape gives a
            // null `backgroundColor`, so it falls to the constant below, not to the button's tint.
            val colorInt = if (ctaStyle?.hasSetting == true) {
                ctaStyle?.backgroundColor
            } else {
                binding.cta.backgroundTintList?.defaultColor
            }

            return colorInt ?: -0xC57901
        }

    /**
     * A non-null style with every field null is treated exactly like no style.
     */
    private val CtaStyle?.hasSetting: Boolean
        get() = this != null &&
            (shape != null || backgroundColor != null || textColor != null || fontSize != null)

    /**
     * The default is 14sp converted to pixels; `render` applies the result as pixels, so a style's
     * `fontSize` is also taken as pixels.
     */
    private fun CtaStyle?.getOrDefaultFontSize(context: Context): Float =
        this?.fontSize ?: 14f.spToPx(context).toFloat()

    private fun CtaStyle?.getOrDefaultShape(): Shape =
        this?.shape ?: Shape.SHAPE_ROUND_RECTANGLE

    private fun CtaStyle?.getOrDefaultTextColor(): Int =
        this?.textColor ?: Color.WHITE

    fun onViewCreated(videoDurationInMillis: Long) {
        // Throws IllegalArgumentException when no lifecycle owner is found. Calling this twice
        // would start duplicate collectors.
        val lifecycleOwner = requireNotNull(findViewTreeLifecycleOwner()) { "Cannot find LifecycleOwner" }
        bindDiToViewLifecycle()
        setupAnimationManagerListeners()
        lifecycleOwner.lifecycleScope.launch {
            viewModel.uiState.collect { ctaEvent ->

                if (ctaEvent.isVisible && ctaEvent.text.isNullOrEmpty()) {
                    return@collect
                }

                // Reapplied on each state because COMPACT depends on the root's current width,
                // which can be zero before the first layout.
                setCtaMode(ctaMode)
                render(binding, ctaEvent)
            }
        }

        lifecycleOwner.lifecycleScope.launch {
            // `collectLatest` cancels handling of an event that is still suspended when the next
            // one arrives.
            viewModel.singleEvents.collectLatest { event ->
                when (event) {
                    CtaShowAnimationEvent -> ctaAnimationManager.startAnimation(videoDurationInMillis, endColor)
                    CtaHighlightEvent -> {
                        val viewModel = viewModel
                        val color = endColor
                        // A missing label becomes an empty string; the colour comes from
                        // `endColor`, so a highlight always ends on the style or tint colour.
                        viewModel.mutableUiState.value = CtaSolidState(viewModel.ctaLabel() ?: "", color)
                    }
                    CtaHideEvent -> {
                        val viewModel = viewModel
                        val color = endColor
                        viewModel.mutableUiState.value = CtaHiddenState(viewModel.ctaLabel() ?: "", color)
                    }
                    is OpenUrlAction -> getActivity()
                        ?.also { activity -> activity.openUrl(event.url) }
                    else -> {}
                }
            }
        }

        binding.cta.setOnSingleClick {
            val viewModel = viewModel
            // A livestream contributes its trailer, so its call to action is the trailer's.
            val video = when (val currentFeedElement = viewModel.feedElementProvider.getCurrentFeedElement(true)) {
                is Video -> currentFeedElement
                is Livestream -> currentFeedElement.trailer
                else -> null
            }
            // Null when there is no video, no call to action, or no label; the click then does
            // nothing at all.
            val clickData = video?.callToAction?.let { callToAction ->
                viewModel.ctaLabel()?.let { label ->
                    CtaClickData(
                        label,
                        callToAction.url,
                        callToAction.type,
                        callToAction.trackUrl,
                        video.id,
                        video
                    )
                }
            }
            if (clickData != null) {
                viewModel.trackingService.track(
                    TrackingEvent.VisitorEvent.CtaClicked(
                        clickData.video.toPlayable(),
                        viewModel.trackingId,
                        clickData.actionUrl,
                        clickData.type,
                        clickData.trackUrl
                    )
                )
                // Fetched again for analytics. For a livestream this is the livestream itself,
                // while tracking above used its trailer.
                val currentFeedElement = viewModel.feedElementProvider.getCurrentFeedElement(true)
                if (currentFeedElement != null) {
                    viewModel.analyticsReporter.report(
                        CtaButtonClickAnalyticsEvent(
                            clickData.label,
                            clickData.actionUrl,
                            currentFeedElement.toVideoInfo(
                                viewModel.videoInfoSource,
                                viewModel.feedInfo.feedType,
                                viewModel.feedInfo.channelId,
                                viewModel.feedInfo.playlistId
                            )
                        )
                    )
                }
                // Opening goes through `singleEvents` so the activity lookup happens in the event
                // collector.
                if (viewModel.shouldOpenCtaUrl) {
                    viewModel.singleEvents.tryEmit(OpenUrlAction(clickData.actionUrl))
                }
            }
        }
    }

    /**
     * Example: visible, current element has no products and label "Shop", and `isCtaShown` is
     * false, so the show animation is emitted. After `onViewVisible` sets the flag, the next
     * visible call emits a highlight. Any products or a null label hide the button.
     */
    fun onPlayerVisibilityChanged(isVisible: Boolean) {
        val viewModel = viewModel
        val event: CtaEvent = if (isVisible) {
            // With no current element nothing is emitted, leaving the current state in place.
            val currentFeedElement = viewModel.feedElementProvider.getCurrentFeedElement(true) ?: return
            if (currentFeedElement.products.isEmpty() && viewModel.ctaLabel() != null) {
                if (!viewModel.isCtaShown.get()) CtaShowAnimationEvent else CtaHighlightEvent
            } else {
                CtaHideEvent
            }
        } else {
            CtaHideEvent
        }
        viewModel.singleEvents.tryEmit(event)
    }

    private fun render(binding: FwCtaBtnCtaBinding, ctaButtonUiState: CtaButtonUiState) {
        binding.cta.isVisible = ctaButtonUiState.isVisible
        binding.cta.alpha = ctaButtonUiState.alpha
        binding.cta.text = ctaButtonUiState.text

        // A fresh MaterialShapeDrawable is built on every render, filled with the state's colour,
        // not `endColor`.
        if (ctaStyle?.hasSetting == true) {
            val drawable = MaterialShapeDrawable()
            drawable.fillColor = ColorStateList.valueOf(ctaButtonUiState.color)

            // Any other shape value keeps the drawable's default corners.
            when (ctaStyle.getOrDefaultShape()) {
                Shape.SHAPE_OVAL -> drawable.setCornerSize(ShapeAppearanceModel.PILL)
                Shape.SHAPE_ROUND_RECTANGLE -> drawable.setCornerSize(
                    resources.getDimension(R.dimen.fw_cta__rounded_corners_radius)
                )
                else -> {}
            }

            // The fill is inset by the button's own top and bottom insets, so the custom
            // background keeps the same vertical footprint.
            val inset = InsetDrawable(
                drawable,
                0,
                binding.cta.insetTop,
                0,
                binding.cta.insetBottom
            )
            binding.cta.setTextSize(TypedValue.COMPLEX_UNIT_PX, ctaStyle.getOrDefaultFontSize(context))
            binding.cta.setTextColor(ctaStyle.getOrDefaultTextColor())
            binding.cta.background = inset
        } else {
            // Without a style the existing background is tinted in place; this relies on the
            // button having a background.
            binding.cta.background.setTint(ctaButtonUiState.color)
        }
    }

    /**
     * FULL_WIDTH and SIZE_TO_FIT replace the layout params, while COMPACT edits the current ones.
     * All three apply the same horizontal margin, and a null mode leaves the layout untouched.
     */
    private fun setCtaMode(ctaMode: CtaOption.CtaMode?) {
        val paddingHorizontal = resources.getDimension(uikitR.dimen.fw__space_normal).toInt()

        when (ctaMode) {
            CtaOption.CtaMode.FULL_WIDTH -> {
                binding.cta.layoutParams = FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                ).apply {
                    setMargins(paddingHorizontal, 0, paddingHorizontal, 0)
                }
            }

            CtaOption.CtaMode.COMPACT -> {
                val layoutParams = (binding.cta.layoutParams as LayoutParams)
                layoutParams.width =
                    (binding.root.width * COMPACT_RATIO).toInt()
                layoutParams.setMargins(paddingHorizontal, 0, paddingHorizontal, 0)
                binding.cta.layoutParams = layoutParams
            }

            CtaOption.CtaMode.SIZE_TO_FIT -> {
                binding.cta.layoutParams = FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.CENTER
                ).apply {
                    setMargins(paddingHorizontal, 0, paddingHorizontal, 0)
                }
            }

            else -> return
        }
    }

    private fun setupAnimationManagerListeners() {

        // Runs when the animator reports the button visible. Tracking is skipped if no current
        // element exists, so a later call can still record the visit.
        ctaAnimationManager.onViewVisible = {
            val viewModel = viewModel
            // The visit is tracked only once per view model
            if (!viewModel.isVisitTracked) {
                val currentFeedElement = viewModel.feedElementProvider.getCurrentFeedElement(true)
                if (currentFeedElement != null) {
                    viewModel.trackingService.track(
                        TrackingEvent.VisitorEvent.CtaVisited(
                            currentFeedElement.toPlayable(),
                            viewModel.trackingId,
                            currentFeedElement.variant
                        )
                    )
                    viewModel.isVisitTracked = true
                }
            }
            viewModel.isCtaShown.set(true)
        }

        // Keeps the current colour from `uiState` and only replaces alpha. The colour callback
        // below does the reverse, so both animated values combine into one state.
        ctaAnimationManager.onAnimatedValueChanged = { alpha: Float ->
            val viewModel = viewModel
            val color = this.viewModel.uiState.value.color
            viewModel.mutableUiState.value = CtaAlphaState(viewModel.ctaLabel() ?: "", alpha, color)
        }

        ctaAnimationManager.onAnimatedValueChangedColor = { color: Int ->
            val viewModel = viewModel
            val alpha = this.viewModel.uiState.value.alpha
            viewModel.mutableUiState.value = CtaAlphaState(viewModel.ctaLabel() ?: "", alpha, color)
        }

        // Once animations finish, the highlight event replaces the animated state with a solid one
        // in `endColor`.
        ctaAnimationManager.onAnimationsDone = {
            viewModel.singleEvents.tryEmit(CtaHighlightEvent)
        }
    }

    companion object {
        /**
         * Fraction of the root width given to the button in COMPACT mode.
         */
        private const val COMPACT_RATIO = 0.5
    }
}
