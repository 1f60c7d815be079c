/*
 * A frame layout that inflates its badge binding into itself and shows the live label only for one
 * badge type.
 */
package com.zendevia.player.common.widget.livebadge

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.core.view.isVisible

import com.zendevia.player.common.databinding.FwPlayerCommonViewLiveBadgeBinding

internal class LiveBadgeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {
    private val binding = FwPlayerCommonViewLiveBadgeBinding.inflate(LayoutInflater.from(context), this)

    fun setBadgeType(type: BadgeType) {
        // Only Live shows the label; Replay and None both hide it, setting it to GONE.
        binding.fwPlayerCommonLive.isVisible = type == BadgeType.Live
    }

    enum class BadgeType {
        Live, Replay, None
    }
}
