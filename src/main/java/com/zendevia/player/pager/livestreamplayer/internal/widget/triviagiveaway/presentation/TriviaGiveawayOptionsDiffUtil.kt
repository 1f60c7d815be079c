/*
 * Compares a question's answer options when a list is diffed, with the option text as identity.
 */
package com.zendevia.player.pager.livestreamplayer.internal.widget.triviagiveaway.presentation

import androidx.recyclerview.widget.DiffUtil

import com.zendevia.common.Interaction.TriviaGiveaway.TriviaGiveawayQuestionOption

/**
 * Trivia Giveaway options diff util
 */
internal class TriviaGiveawayOptionsDiffUtil : DiffUtil.ItemCallback<TriviaGiveawayQuestionOption>() {
    /**
     * Same text with a different confetti or isCorrect value is reported as an update of that
     * option.
     */
    override fun areContentsTheSame(
        oldItem: TriviaGiveawayQuestionOption,
        newItem: TriviaGiveawayQuestionOption
    ): Boolean =
        oldItem.text == newItem.text &&
                oldItem.confetti == newItem.confetti &&
                oldItem.isCorrect == newItem.isCorrect

    /**
     * Two options with equal text count as one item, and editing an option's text counts as a
     * removal plus an insertion.
     */
    override fun areItemsTheSame(
        oldItem: TriviaGiveawayQuestionOption,
        newItem: TriviaGiveawayQuestionOption
    ): Boolean = oldItem.text == newItem.text
}
