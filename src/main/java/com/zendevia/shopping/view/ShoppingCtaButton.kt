/*
 * Renders a call-to-action button whose label, colors, font size, typeface, loader and dim overlay
 * are all driven by an immutable UiState passed to bind. Taps on the inner button are handled by
 * setOnSingleClick and passed on to whichever listener was last registered through
 * setOnClickListener. UiState's companion builds the two common states: a loading state with a
 * visible loader, no default label and clicks disabled, and an enabled state that allows clicks
 * and carries the optional styling.
 */
package com.zendevia.shopping.view

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.annotation.ColorInt
import androidx.core.view.isVisible
import com.zendevia.shopping.R
import com.zendevia.shopping.ShoppingCtaButtonOptions.Text
import com.zendevia.shopping.databinding.FwShoppingBtnCtaButtonBinding
import com.zendevia.utility.setOnSingleClick

internal class ShoppingCtaButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : FrameLayout(context, attrs) {

    private val binding = FwShoppingBtnCtaButtonBinding.inflate(LayoutInflater.from(context), this, true)
    /**
     * Holds the listener the inner button forwards to; while it is null, taps on the button do
     * nothing.
     */
    private var clickListener: OnClickListener? = null

    init {
        // The lambda reads clickListener at tap time, so a listener set after construction still
        // receives clicks.
        binding.button.setOnSingleClick { clickListener?.onClick(it) }
    }

    fun bind(state: UiState) {
        binding.loader.isVisible = state.isLoaderVisible
        binding.dimOverlay.isVisible = state.isDimOverlayVisible
        // A null or empty text falls back to defaultText; for example, text "" with SHOP_NOW shows
        // the shop-now string resource, while NONE gives an empty label.
        binding.button.text = if (state.text.isNullOrEmpty()) {
            when (state.defaultText) {
                Text.ADD_TO_CART -> context.getString(R.string.fw_shopping__add_to_cart)
                Text.SHOP_NOW -> context.getString(R.string.fw_shopping__shop_now)
                Text.NONE -> ""
            }
        } else {
            state.text
        }
        // A null color, size or typeface leaves the button's current value untouched, so styling
        // from an earlier bind stays until a later state overwrites it.
        state.backgroundColor?.let(binding.button::setBackgroundColor)
        state.textColor?.let(binding.button::setTextColor)
        // fontSize is applied in raw pixels, not scaled units.
        state.fontSize?.let { binding.button.setTextSize(TypedValue.COMPLEX_UNIT_PX, it) }
        state.typeface?.let { binding.button.typeface = it }
        // Only the enabled factory sets this to true; the constructor default and loading leave
        // the button disabled.
        binding.button.isEnabled = state.isClickAllowed
        binding.loader.setIndeterminateProgressColor(state.loaderColor)
    }

    override fun setOnClickListener(listener: OnClickListener?) {
        // Calling super keeps the listener on the frame itself, while the stored copy serves taps
        // on the inner button.
        super.setOnClickListener(listener)
        clickListener = listener
    }

    /**
     * loaderColor has no default, so every state must supply it, including those built by the
     * factories.
     */
    data class UiState(
        val defaultText: Text = Text.ADD_TO_CART,
        val text: String? = null,
        val isLoaderVisible: Boolean = false,
        val isDimOverlayVisible: Boolean = false,
        val isClickAllowed: Boolean = false,
        @ColorInt val loaderColor: Int,
        @ColorInt val backgroundColor: Int? = null,
        @ColorInt val textColor: Int? = null,
        val fontSize: Float? = null,
        val typeface: Typeface? = null,
    ) {
        companion object {
            fun loading(@ColorInt loaderColor: Int, @ColorInt backgroundColor: Int? = null): UiState {
                return UiState(
                    isLoaderVisible = true,
                    defaultText = Text.NONE,
                    loaderColor = loaderColor,
                    backgroundColor = backgroundColor,
                )
            }

            fun enabled(
                defaultText: Text,
                text: String?,
                @ColorInt backgroundColor: Int? = null,
                @ColorInt textColor: Int? = null,
                fontSize: Float? = null,
                typeface: Typeface? = null,
                @ColorInt loaderColor: Int,
            ): UiState {
                return UiState(
                    defaultText = defaultText,
                    isClickAllowed = true,
                    text = text,
                    backgroundColor = backgroundColor,
                    textColor = textColor,
                    fontSize = fontSize,
                    typeface = typeface,
                    loaderColor = loaderColor,
                )
            }
        }
    }
}
