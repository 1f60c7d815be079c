/*
 * Defines how trivia questions are compared when a list is diffed, treating id plus display mode
 * as identity.
 */
package com.zendevia.player.pager.livestreamplayer.internal.widget.triviagiveaway.presentation

import androidx.recyclerview.widget.DiffUtil

import com.zendevia.common.Interaction.TriviaGiveaway.TriviaGiveawayQuestion

/**
 * Trivia Giveaway questions diff util
 */
internal class TriviaGiveawayDiffUtil : DiffUtil.ItemCallback<TriviaGiveawayQuestion>() {
    /**
     * A change in prompt or selectedIndex for the same id and mode is reported as an update.
     */
    override fun areContentsTheSame(
        oldItem: TriviaGiveawayQuestion,
        newItem: TriviaGiveawayQuestion
    ): Boolean =
        oldItem.id == newItem.id &&
                oldItem.prompt == newItem.prompt &&
                oldItem.selectedIndex == newItem.selectedIndex &&
                oldItem.displayMode == newItem.displayMode

    /**
     * Because display mode is part of identity, switching a question's mode counts as a removal
     * and an insertion, not an update.
     */
    override fun areItemsTheSame(
        oldItem: TriviaGiveawayQuestion,
        newItem: TriviaGiveawayQuestion
    ): Boolean = oldItem.id == newItem.id && oldItem.displayMode == newItem.displayMode
}
