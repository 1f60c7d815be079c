/*
 * Shows poll results as one row per option, with a progress-bar histogram and a percentage. Each
 * bind reads the poll total from the base adapter, sets it as the bar's max and uses the option's
 * tally as progress. The option the user voted for gets the highlighted drawable.
 */
package com.zendevia.player.pager.livestreamplayer.internal.widget.poll.presentation

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.zendevia.common.Interaction
import com.zendevia.player.common.R
import com.zendevia.player.common.databinding.FwPlayerCommonItemPollResultV2Binding

internal class PollResultAdapterV2 : BasePollAdapter<PollResultAdapterV2.Holder>() {

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.bind(options[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PollResultAdapterV2.Holder {
        return Holder(parent)
    }

    /**
     * Falls back to 0 when no poll has been submitted yet.
     */
    private val total: Int
        get() = poll?.total ?: 0

    inner class Holder(
        private val binding: FwPlayerCommonItemPollResultV2Binding
    ) : RecyclerView.ViewHolder(binding.root) {

        constructor(parent: ViewGroup) : this(
            binding = FwPlayerCommonItemPollResultV2Binding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
        )

        @SuppressLint("SetTextI18n")
        fun bind(item: Interaction.Poll.PollOption) {
            val total = total

            binding.optionText.text = item.text
            // This guard keeps the percentage from dividing by zero; with no votes the row shows
            // an empty bar and 0%.
            if (total > 0) {
                binding.histogram.max = total
                binding.histogram.progress = item.tally

                // Example: tally 1 and total 3 give 100 / 3 = 33.33, shown as "33.33%";
                // String.format uses the default locale, so the decimal separator may be a comma.
                binding.optionStat.text = "${String.format(
                    "%.2f",
                    ((item.tally.toFloat() * TALLY_MAX_PERCENTAGE) / total.toFloat())
                )}%"
            } else {
                // Progress is reset because a reused holder may still show the bar of an earlier
                // row.
                binding.histogram.progress = 0
                binding.optionStat.text = "0%"
            }

            val histogramDrawableRes =
                if (item.isSelected) {
                    R.drawable.fw_player_common__histogram_highlight
                } else {
                    R.drawable.fw_player_common__histogram
                }
            // The drawable is set on every bind, so a reused holder does not keep a highlight from
            // a row it showed before.
            binding.histogram.progressDrawable =
                ContextCompat.getDrawable(binding.root.context, histogramDrawableRes)
        }
    }

    internal companion object {
        const val TALLY_MAX_PERCENTAGE = 100f
    }
}
