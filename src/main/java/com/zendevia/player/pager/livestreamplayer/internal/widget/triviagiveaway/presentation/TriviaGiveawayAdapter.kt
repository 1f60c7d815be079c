package com.zendevia.player.pager.livestreamplayer.internal.widget.triviagiveaway.presentation

import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.viewpager2.adapter.FragmentStateAdapter

import com.zendevia.common.Interaction.TriviaGiveaway.TriviaGiveawayQuestion

/**
 * Trivia Giveaway [FragmentStateAdapter]
 */
internal class TriviaGiveawayAdapter(
    private val scopeId: String,
    fragmentManager: FragmentManager,
    lifecycle: Lifecycle
) : FragmentStateAdapter(fragmentManager, lifecycle) {

    /**
     * Changes to the submitted list are dispatched to this adapter.
     */
    private val asyncDiffer = AsyncListDiffer(
        this,
        TriviaGiveawayDiffUtil()
    )

    override fun createFragment(position: Int): TriviaGiveawayQuestionFragment {
        val question = asyncDiffer.currentList[position]
        return TriviaGiveawayQuestionFragment.newInstance(scopeId, question)
    }

    /**
     * Set [TriviaGiveawayQuestion] list to display
     *
     * @param questions list to display
     * @param onSetQuestionsCallback callback to execute after list update
     */
    fun setQuestions(
        questions: List<TriviaGiveawayQuestion>,
        onSetQuestionsCallback: Runnable? = null
    ) {
        asyncDiffer.submitList(questions, onSetQuestionsCallback)
    }

    /**
     * Compares only the id hash in the upper 32 bits. Any current item with that id keeps its
     * fragment, whatever its display mode.
     */
    override fun containsItem(itemId: Long): Boolean {
        val hashCode = (itemId shr 32).toInt()
        return asyncDiffer.currentList.any {
            it.id.hashCode() == hashCode
        }
    }

    override fun getItemCount(): Int = asyncDiffer.currentList.size

    // Upper 32 bits hold the id hash (read back by containsItem), lower 32 bits the display mode hash
    override fun getItemId(position: Int): Long {
        val item = asyncDiffer.currentList[position]
        val idHashCode = item.id.hashCode().toLong() shl 32
        // The mask stops a negative mode hash from sign-extending into the id bits. For example,
        // -1 becomes 0xFFFFFFFF rather than all 64 bits set.
        val modeHashcode = item.displayMode.hashCode().toLong() and 0xFFFFFFFFL
        return idHashCode or modeHashcode
    }
}
