/*
 * Turns a fixed list of emoji strings into tappable text items built from the V2 item binding, and
 * passes the tapped emoji to onEmojiSent.
 */
package com.zendevia.player.pager.livestreamplayer.internal.widget.chat.presentation.emoji

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zendevia.player.pager.livestreamplayer.databinding.FwLivestreamPlayerItemChatEmojiV2Binding

internal class EmojisAdapterV2(
    private val emojis: List<String>,
    private val onEmojiSent: (String) -> Unit
) : RecyclerView.Adapter<EmojisAdapterV2.EmojiViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EmojiViewHolder {
        // Inflated against parent with attachToRoot false, so the item gets the parent's layout
        // params while RecyclerView does the attaching itself.
        val binding = FwLivestreamPlayerItemChatEmojiV2Binding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return EmojiViewHolder(binding, onEmojiSent)
    }

    /**
     * Sized only from the list passed in, so an empty list shows no items.
     */
    override fun getItemCount(): Int = emojis.size

    override fun onBindViewHolder(holder: EmojiViewHolder, position: Int) {
        holder.bind(emojis[position])
    }

    inner class EmojiViewHolder(
        private val binding: FwLivestreamPlayerItemChatEmojiV2Binding,
        private val onEmojiSent: (String) -> Unit,
    ) : RecyclerView.ViewHolder(binding.root) {
        fun bind(emoji: String) {
            binding.tvEmoji.text = emoji
            // Set again on each bind, so a recycled holder sends the emoji it now shows rather
            // than an earlier one.
            binding.tvEmoji.setOnClickListener {
                onEmojiSent(emoji)
            }
        }
    }
}
