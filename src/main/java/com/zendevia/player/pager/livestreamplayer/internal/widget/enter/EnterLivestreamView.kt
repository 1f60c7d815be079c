/*
 * A frame layout that inflates the enter layout into itself and, once init is called, shows the
 * tap-to-enter button, sends its clicks to the given callback and styles it in one of two ways.
 * The compact flag picks a set of string, drawable padding, inner padding and text size. Until
 * init runs, the button keeps whatever visibility, text and spacing the layout gives it.
 */
package com.zendevia.player.pager.livestreamplayer.internal.widget.enter

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.core.view.isVisible
import com.zendevia.player.pager.livestreamplayer.R
import com.zendevia.player.pager.livestreamplayer.databinding.FwLivestreamPlayerEnterLivestreamBinding
import com.zendevia.uikit.R as UikitR

internal class EnterLivestreamView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null
) : FrameLayout(context, attributeSet) {

    /**
     * Inflated with attach set to true, so the layout's views become children of this view during
     * construction. The binding is public, so callers can reach those views directly.
     */
    val binding: FwLivestreamPlayerEnterLivestreamBinding =
        FwLivestreamPlayerEnterLivestreamBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Can be called more than once: each call replaces the click listener. Both branches set the
     * same four properties, so a later call with the other flag fully overwrites the earlier
     * style.
     */
    fun init(isSmallValsaraInCompact: Boolean = false, onEnterClicked: () -> Unit) {
        binding.tapToEnter.isVisible = true
        binding.tapToEnter.setOnClickListener {
            onEnterClicked.invoke()
        }

        if (isSmallValsaraInCompact) {
            binding.tapToEnter.text =
                context.resources.getString(R.string.fw_livestream_player__tap_to_enter_simple)
            binding.tapToEnter.compoundDrawablePadding =
                context.resources.getDimensionPixelOffset(UikitR.dimen.fw__padding_6)
            // The compact style uses the same small spacing on all four sides.
            binding.tapToEnter.setPadding(
                context.resources.getDimensionPixelOffset(UikitR.dimen.fw__space_small),
                context.resources.getDimensionPixelOffset(UikitR.dimen.fw__space_small),
                context.resources.getDimensionPixelOffset(UikitR.dimen.fw__space_small),
                context.resources.getDimensionPixelOffset(UikitR.dimen.fw__space_small),
            )
            // getDimension already returns pixels, so the unit must be pixels; the default scaled
            // unit would convert the value a second time.
            binding.tapToEnter.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                context.resources.getDimension(UikitR.dimen.fw__font_size_14)
            )
        } else {
            binding.tapToEnter.text =
                context.resources.getString(R.string.fw_livestream_player__tap_to_enter)
            binding.tapToEnter.compoundDrawablePadding =
                context.resources.getDimensionPixelOffset(UikitR.dimen.fw__padding_10)
            // The regular style uses wider horizontal than vertical padding.
            binding.tapToEnter.setPadding(
                context.resources.getDimensionPixelOffset(UikitR.dimen.fw__padding_14),
                context.resources.getDimensionPixelOffset(UikitR.dimen.fw__padding_12),
                context.resources.getDimensionPixelOffset(UikitR.dimen.fw__padding_14),
                context.resources.getDimensionPixelOffset(UikitR.dimen.fw__padding_12),
            )
            binding.tapToEnter.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                context.resources.getDimension(UikitR.dimen.fw__font_size_16)
            )
        }
    }
}
