/*
 * Shows a secondary call-to-action button whose label, enabled flag, loader and dim overlay come
 * from a UiState given to bind. Stroke and text colors are set through separate methods that bind
 * never touches, so they persist across state changes. Taps on the inner button go to the most
 * recently set listener.
 */
package com.zendevia.shopping.view

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.annotation.ColorInt
import androidx.core.view.isVisible
import com.zendevia.shopping.databinding.FwShoppingBtnCtaSecondaryButtonBinding
import com.zendevia.utility.setOnSingleClick

internal class ShoppingCtaSecondaryButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : FrameLayout(context, attrs) {

    private val binding = FwShoppingBtnCtaSecondaryButtonBinding.inflate(LayoutInflater.from(context), this, true)
    /**
     * Read at tap time by the init lambda, so setOnClickListener may be called before or after any
     * bind.
     */
    private var clickListener: OnClickListener? = null

    init {
        binding.button.setOnSingleClick { clickListener?.onClick(it) }
    }

    fun bind(state: UiState) {
        binding.loader.isVisible = state.isLoaderVisible
        binding.dimOverlay.isVisible = state.isDimOverlayVisible
        // Unlike the primary button, there is no fallback label; the loading state shows an empty
        // label.
        binding.button.text = state.text
        binding.button.isEnabled = state.isClickAllowed
        binding.loader.setIndeterminateProgressColor(state.loaderColor)
    }

    override fun setOnClickListener(listener: OnClickListener?) {
        super.setOnClickListener(listener)
        clickListener = listener
    }

    fun setStrokeColor(@ColorInt color: Int) {
        // ColorStateList.valueOf gives the same stroke color in every state, enabled or disabled.
        binding.button.strokeColor = ColorStateList.valueOf(color)
    }

    fun setTextColor(@ColorInt color: Int) {
        binding.button.setTextColor(color)
    }

    data class UiState(
        val text: String,
        val isLoaderVisible: Boolean = false,
        val isDimOverlayVisible: Boolean = false,
        val isClickAllowed: Boolean = false,
        @ColorInt val loaderColor: Int,
    ) {
        companion object {
            fun loading(@ColorInt loaderColor: Int): UiState {
                return UiState(isLoaderVisible = true, text = "", loaderColor = loaderColor)
            }

            /**
             * Only this factory permits clicks; loading keeps isClickAllowed false.
             */
            fun enabled(text: String, @ColorInt loaderColor: Int): UiState {
                return UiState(text = text, isClickAllowed = true, loaderColor = loaderColor)
            }
        }
    }
}
