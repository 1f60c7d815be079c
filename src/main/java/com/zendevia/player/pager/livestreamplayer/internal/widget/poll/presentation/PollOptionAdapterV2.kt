/*
 * Shows poll options as clickable rows and reports a vote through onVote. Rows come from the
 * options list in the base adapter. Each click goes through handleItemClick, which forwards the
 * vote only while no option is marked selected, so the selection state of the submitted poll
 * decides whether voting is still open.
 */
package com.zendevia.player.pager.livestreamplayer.internal.widget.poll.presentation

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zendevia.common.Interaction
import com.zendevia.player.common.databinding.FwPlayerCommonItemPollOptionV2Binding

internal class PollOptionAdapterV2(
    private val onVote: (Interaction.Poll.PollOption) -> Unit
) : BasePollAdapter<PollOptionAdapterV2.Holder>() {

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.bind(options[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        return Holder(parent)
    }

    // Only one vote is allowed: ignore clicks once any option is selected
    private fun handleItemClick(item: Interaction.Poll.PollOption) {
        if (options.none { it.isSelected }) {
            onVote.invoke(item)
        }
    }

    inner class Holder(
        private val binding: FwPlayerCommonItemPollOptionV2Binding
    ) : RecyclerView.ViewHolder(binding.root) {

        constructor(parent: ViewGroup) : this(
            binding = FwPlayerCommonItemPollOptionV2Binding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
        )

        fun bind(item: Interaction.Poll.PollOption) {
            binding.option.text = item.text
            // The item's selection is copied onto the view so the voted option shows in its
            // selected state.
            binding.option.isSelected = item.isSelected

            // The listener is set again on every bind because holders are reused, so a click
            // always refers to the item currently bound.
            binding.option.setOnClickListener {
                handleItemClick(item)
            }
        }
    }
}
