/*
 * Shows an ad label inside a FrameLayout whose text, colors, typeface and visibility come from an
 * AdBadgeOption found through DI. init binds to the parent scope, resolves the option, fills any
 * null field with a default and styles the inflated badge. destroy undoes the binding, so the two
 * calls are made as a pair.
 */
package com.zendevia.player.common.widget.adbadge

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.zendevia.common.ad.AdBadgeOption
import com.zendevia.common.ad.AdBadgeTextType
import com.zendevia.di.android.EmptyScope
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.scope.DiScope
import com.zendevia.di.scope.ScopeComponent
import com.zendevia.player.common.R
import com.zendevia.player.common.databinding.FwPlayerCommonViewAdBadgeBinding

class AdBadgeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs), ScopeComponent {

    /**
     * The scope starts as EmptyScope until init calls bindDi.
     */
    override val scope: DiScope = EmptyScope()

    /**
     * With attachToRoot set to true, the inflated layout is added as this view's child.
     */
    private val binding: FwPlayerCommonViewAdBadgeBinding =
        FwPlayerCommonViewAdBadgeBinding.inflate(LayoutInflater.from(context), this, true)

    fun init(parentScopeId: String) {
        bindDi(parentScopeId)
        val key = createKey("", AdBadgeOption::class.java)
        // Throws IllegalStateException if the bound scope provides no AdBadgeOption.
        val adBadgeOption = scope.provideOrNull<AdBadgeOption>(key, ParametersHolder())
            ?: error("No value found for type ${AdBadgeOption::class.java}")

        val adBadgeIsHidden = adBadgeOption.adBadgeIsHidden ?: false
        val adBadgeLabel = adBadgeOption.adBadgeLabel ?: AdBadgeOption.DEFAULT_AD_BADGE_LABEL
        // This when is used as an expression, so it must cover every AdBadgeTextType, and a new
        // value won't compile without a branch here.
        val adBadgeText = when (adBadgeLabel) {
            AdBadgeTextType.SPONSORED -> R.string.fw_player_common__sponsored
            AdBadgeTextType.AD -> R.string.fw_player_common__ad
        }
        val adBadgeTextColor = adBadgeOption.adBadgeTextColor ?: -1
        val adBadgeBackColor = adBadgeOption.adBadgeBackColor ?: -162432786
        val adBadgeTypeface = adBadgeOption.adBadgeTypeface ?: AdBadgeOption.DEFAULT_AD_BADGE_FONT
        // GONE removes the badge from layout entirely, rather than leaving blank space.
        visibility = if (adBadgeIsHidden) {
            View.GONE
        } else {
            View.VISIBLE
        }
        binding.adBadge.run {
            setText(adBadgeText)
            // The same string is set as the content description, so accessibility services read
            // out the label.
            contentDescription = context.getString(adBadgeText)
            setTextColor(adBadgeTextColor)
            background = ColorDrawable(adBadgeBackColor)
            typeface = adBadgeTypeface
        }
    }

    fun destroy() {
        unbindDi()
    }
}
