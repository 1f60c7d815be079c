/*
 * Keeps the current poll and a copy of its options for RecyclerView adapters; submit replaces both
 * and redraws every row, and subclasses bind rows by position from options.
 */
package com.zendevia.player.pager.livestreamplayer.internal.widget.poll.presentation

import android.annotation.SuppressLint
import androidx.recyclerview.widget.RecyclerView
import com.zendevia.common.Interaction

internal abstract class BasePollAdapter<VH : RecyclerView.ViewHolder> : RecyclerView.Adapter<VH>() {

    var poll: Interaction.Poll? = null

    val options = mutableListOf<Interaction.Poll.PollOption>()

    override fun getItemCount(): Int = options.size

    @SuppressLint("NotifyDataSetChanged")
    fun submit(poll: Interaction.Poll) {
        this.poll = poll
        // Clearing first means options from an earlier poll never stay behind the new ones.
        options.clear()
        options.addAll(poll.options)
        notifyDataSetChanged()
    }
}
