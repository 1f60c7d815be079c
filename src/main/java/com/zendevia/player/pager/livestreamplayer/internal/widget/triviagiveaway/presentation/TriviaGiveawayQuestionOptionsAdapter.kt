/*
 * Shows the answer options of a trivia giveaway question in a RecyclerView, with two looks: a
 * tappable selection look and a read-only look that reveals the answer. Options arrive through
 * setOptions, which diffs them in the background with AsyncListDiffer, and every adapter callback
 * reads rows from its currentList. The chosen option is tracked by its text in selectedOptionText,
 * and setSelectedOption redraws only the old and new rows. The display mode is read each time a
 * row is bound, so a mode change shows only on rows bound after it.
 */
package com.zendevia.player.pager.livestreamplayer.internal.widget.triviagiveaway.presentation

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.RecyclerView
import com.zendevia.common.Interaction.TriviaGiveaway
import com.zendevia.player.pager.livestreamplayer.R
import com.zendevia.player.pager.livestreamplayer.databinding.FwLivestreamPlayerItemTriviaGiveawayOptionBinding

class TriviaGiveawayQuestionOptionsAdapter(
    private val context: Context,
    private var displayMode:
        TriviaGiveaway.TriviaGiveawayQuestion.DisplayMode =
        TriviaGiveaway.TriviaGiveawayQuestion.DisplayMode.SELECTION,
    private val onOptionSelected:
        (TriviaGiveaway.TriviaGiveawayQuestionOption) -> Unit
) : RecyclerView.Adapter<TriviaGiveawayQuestionOptionsAdapter.OptionViewHolder>() {

    /**
     * Selection is keyed by option text, so options with equal text all render as selected; null
     * means nothing is selected.
     */
    private var selectedOptionText: String? = null

    private val asyncDiffer =
        AsyncListDiffer(this, TriviaGiveawayOptionsDiffUtil())

    inner class OptionViewHolder(
        private val binding: FwLivestreamPlayerItemTriviaGiveawayOptionBinding
    ) : RecyclerView.ViewHolder(binding.root) {
        fun bind(option: TriviaGiveaway.TriviaGiveawayQuestionOption) {
            binding.optionText.text = option.text
            when (displayMode) {
                TriviaGiveaway.TriviaGiveawayQuestion.DisplayMode.SELECTION -> {
                    // In SELECTION mode the highlight comes only from selectedOptionText, not from
                    // any flag on the option itself.
                    val isSelected = option.text == selectedOptionText
                    binding.itemContainer.background =
                        getOptionBackground(isSelected, isRevealMode = false)
                    binding.optionText.setTextColor(
                        getOptionTextColor(isSelected, isRevealMode = false)
                    )
                    binding.ivCorrectOption.visibility = ViewGroup.GONE
                    // A tap first reports the option to the caller, then moves the highlight
                    // through setSelectedOption.
                    binding.root.setOnClickListener {
                        onOptionSelected(option)
                        setSelectedOption(option.text)
                    }
                }
                TriviaGiveaway.TriviaGiveawayQuestion.DisplayMode.REVEAL_ANSWER -> {
                    // The correctness flag takes the place of "selected" in the helpers: correct
                    // rows get the correct drawable and blue text, the rest get the unselected
                    // look, and the user's own pick is no longer drawn.
                    val isCorrect = option.isCorrect
                    binding.itemContainer.background =
                        getOptionBackground(isCorrect, isRevealMode = true)
                    binding.optionText.setTextColor(
                        getOptionTextColor(isCorrect, isRevealMode = true)
                    )
                    binding.ivCorrectOption.visibility =
                        if (isCorrect) ViewGroup.VISIBLE
                        else ViewGroup.GONE
                    // Removing the listener makes rows inert once the answer is revealed.
                    binding.root.setOnClickListener(null)
                }
                else -> {}
            }
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): OptionViewHolder {
        val binding = FwLivestreamPlayerItemTriviaGiveawayOptionBinding
            .inflate(LayoutInflater.from(parent.context), parent, false)
        return OptionViewHolder(binding)
    }

    override fun onBindViewHolder(holder: OptionViewHolder, position: Int) {
        holder.bind(asyncDiffer.currentList[position])
    }

    override fun getItemCount(): Int = asyncDiffer.currentList.size

    /**
     * The id is the hash of the option text, so options with equal text share an id.
     */
    override fun getItemId(position: Int): Long =
        asyncDiffer.currentList[position].text.hashCode().toLong()

    fun setDisplayMode(mode: TriviaGiveaway.TriviaGiveawayQuestion.DisplayMode) {
        // Only stores the mode and notifies nothing, so rows already on screen keep their old look
        // until they are bound again.
        if (displayMode != mode) displayMode = mode
    }

    fun setOptions(
        newOptions: List<TriviaGiveaway.TriviaGiveawayQuestionOption>,
        onSetOptionsCallback: Runnable? = null
    ) {
        // The list is diffed off the main thread, and currentList changes only when the diff is
        // applied, just before the callback runs.
        asyncDiffer.submitList(newOptions, onSetOptionsCallback)
    }

    fun setSelectedOption(optionText: String?) {
        val list = asyncDiffer.currentList
        // Both indices are looked up before selectedOptionText changes. For example, if "B" at
        // index 1 is selected and "C" at index 2 is tapped, rows 1 and 2 are redrawn. Tapping "B"
        // again gives 1 and 1, so row 1 is redrawn once.
        val previousIndex = list.indexOfFirst { it.text == selectedOptionText }
        val newIndex = list.indexOfFirst { it.text == optionText }
        selectedOptionText = optionText
        if (previousIndex != -1) notifyItemChanged(previousIndex)
        if (newIndex != -1 && newIndex != previousIndex) notifyItemChanged(newIndex)
    }

    private fun getOptionBackground(
        isSelected: Boolean,
        isRevealMode: Boolean
    ): Drawable? {
        // An unselected row gets the same drawable in both modes; only a selected row differs
        // between modes.
        val drawableRes = when {
            isSelected && isRevealMode -> R.drawable.fw_livestream_player__trivia_option_correct
            isSelected -> R.drawable.fw_livestream_player__trivia_option_selected
            else -> R.drawable.fw_livestream_player__trivia_option_unselected
        }
        return ContextCompat.getDrawable(context, drawableRes)
    }

    private fun getOptionTextColor(isSelected: Boolean, isRevealMode: Boolean) =
        ContextCompat.getColor(
            context,
            when {
                // The text is blue for a correct revealed row, white for a selected row and black
                // otherwise.
                isSelected && isRevealMode -> com.zendevia.uikit.R.color.fw__bg_blue
                isSelected -> com.zendevia.uikit.R.color.fw__gnt_white
                else -> com.zendevia.uikit.R.color.fw__bg_black
            }
        )
}
