/*
 * Each option is a row whose click hands its adapter position to onOptionClicked. setData replaces
 * the list, the tally flag and the total together and rebinds every row, because the flag and the
 * total change how each row draws. Each bind derives one whole-number share that feeds both the
 * percent label and the bar.
 */
package com.zendevia.player.common.widget.poll.presentation

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zendevia.common.locale.LocaleProvider
import com.zendevia.player.common.R
import java.text.NumberFormat

/**
 * The options of a poll: tapping one votes for it (by its index); once the tally shows, each
 * option shows its share of the votes as a percentage (in the player's locale) and a bar.
 */
internal class PollOptionAdapter(
    private val localeProvider: LocaleProvider,
    private val onOptionClicked: (Int) -> Unit,
) : RecyclerView.Adapter<PollOptionAdapter.Holder>() {

    private var options: List<PollOptionUiState> = emptyList()
    private var isTally = false
    private var total = 0

    fun setData(options: List<PollOptionUiState>, isTally: Boolean, total: Int) {
        this.options = options
        this.isTally = isTally
        this.total = total
        notifyDataSetChanged()
    }

    override fun getItemCount() = options.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.fw_player_common__item_poll_option, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val option = options[position]
        holder.text.text = option.text
        holder.itemView.isSelected = option.isSelected
        // The position is read when the row is clicked, not captured at bind, so it follows rows
        // that have moved since.
        holder.itemView.setOnClickListener { onOptionClicked(holder.bindingAdapterPosition) }
        // Multiplying before dividing keeps integer precision: a tally of 1 out of 3 gives 100 / 3
        // = 33, where 1 / 3 * 100 would give 0. A total of 0 gives 0 instead of dividing by zero.
        val share = if (total > 0) option.tally * PERCENT / total else 0
        holder.stat.visibility = if (isTally) View.VISIBLE else View.GONE
        holder.histogram.visibility = if (isTally) View.VISIBLE else View.GONE
        // The share goes back to a fraction for the percent formatter, so 33 becomes 0.33 and
        // shows as 33% in an English locale.
        holder.stat.text = NumberFormat.getPercentInstance(localeProvider.getLocale()).format(share / PERCENT.toDouble())
        holder.histogram.progress = share
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val text: TextView = view.findViewById(R.id.optionText)
        val stat: TextView = view.findViewById(R.id.optionStat)
        val histogram: ProgressBar = view.findViewById(R.id.histogram)
    }

    private companion object {
        const val PERCENT = 100
    }
}
