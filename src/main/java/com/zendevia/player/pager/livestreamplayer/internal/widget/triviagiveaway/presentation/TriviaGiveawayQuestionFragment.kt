/*
 * Shows one trivia giveaway question as a prompt title above a list of answer options, with an
 * error line that can tell the user to pick an answer before going on. A question passed to
 * newInstance is only stored, because no view exists yet. onViewCreated builds the adapter and
 * then applies the stored question, or the one saved in the arguments. A tapped option goes to the
 * view model's selectAnswer, and the fragment then follows the view model's uiState to mark the
 * chosen option and hide the error. Height changes caused by the error line are reported through a
 * callback the host sets.
 */
package com.zendevia.player.pager.livestreamplayer.internal.widget.triviagiveaway.presentation

import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zendevia.common.Interaction
import com.zendevia.di.android.EmptyScope
import com.zendevia.di.android.ScopeAwareFragment
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.lazy.SynchronizedLazyImpl
import com.zendevia.di.scope.DiScope
import com.zendevia.player.pager.livestreamplayer.databinding.FwLivestreamPlayerViewTriviaGiveawayQuestionBinding
import kotlinx.coroutines.launch

internal class TriviaGiveawayQuestionFragment : ScopeAwareFragment() {
    override val scope: DiScope = EmptyScope()

    // Resolved lazily from this fragment's DI scope
    private val viewModel: TriviaGiveawayViewModel by SynchronizedLazyImpl({
        val key = createKey("", TriviaGiveawayViewModel::class.java)
        // If the scope provides no view model, the first read of viewModel throws
        // IllegalStateException. That first read happens in the uiState collector or on an option
        // tap.
        scope.provideOrNull(key, ParametersHolder())
            ?: error("No value found for type " + TriviaGiveawayViewModel::class.java)
    }, null)

    private var _binding: FwLivestreamPlayerViewTriviaGiveawayQuestionBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView. The public methods read _binding with a
     * null check instead, so they do nothing while there is no view.
     */
    private val binding get() = _binding!!

    private var onHeightChangeCallback: (() -> Unit)? = null
    private lateinit var optionsAdapter: TriviaGiveawayQuestionOptionsAdapter
    /**
     * Held by the fragment instance, so it outlives each view. This lets onViewCreated apply it
     * again to a new view.
     */
    private var question: Interaction.TriviaGiveaway.TriviaGiveawayQuestion? = null



    companion object {
        fun newInstance(
            parentScopeId: String,
            question: Interaction.TriviaGiveaway.TriviaGiveawayQuestion
        ) = TriviaGiveawayQuestionFragment().apply {
            arguments = Bundle().apply {
                // The question goes into the arguments too, so a fragment that the system recreates
                // still has it.
                putString("DI_PARENT_SCOPE_ID_ARG", parentScopeId)
                putSerializable("QUESTION_ARG", question)
            }
            // No binding exists at this point, so this call only stores the question.
            setQuestion(question)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FwLivestreamPlayerViewTriviaGiveawayQuestionBinding.inflate(
            inflater,
            container,
            false
        )
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // With the binding cleared, every method guarded by a _binding null check does nothing
        // until a new view is created.
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupRecyclerView()

        // Stored question was set when the fragment was new initialized and before
        // the recycler view was ready (now), set it again; a recreated fragment takes it from
        // its arguments.
        (question ?: arguments?.getSerializable("QUESTION_ARG") as? Interaction.TriviaGiveaway.TriviaGiveawayQuestion)
            ?.let { setQuestion(it) }

        // The collection is tied to the view lifecycle, so it stops when the view is destroyed.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.uiState.collect { state ->
                val question = question ?: return@collect
                val questionState = state.questions.find { it.id == question.id }
                // An index outside the options counts as no selection. For example, with 3
                // options, index 3 or -1 clears the highlight.
                if (
                    questionState != null &&
                    questionState.selectedIndex >= 0 &&
                    questionState.selectedIndex < questionState.options.size
                ) {
                    // The adapter is created only when setupRecyclerView found a context, hence
                    // the check.
                    if (::optionsAdapter.isInitialized) {
                        optionsAdapter.setSelectedOption(
                            questionState.options[questionState.selectedIndex].text
                        )
                    }

                    // A valid selection removes the error shown by showErrorToProceed.
                    hideErrorToProceed()
                } else if (::optionsAdapter.isInitialized) {
                    optionsAdapter.setSelectedOption(null)
                }
            }
        }
    }

    fun requestRecyclerViewLayout() {
        _binding?.optionsRecyclerView?.requestLayout()
    }

    fun setOnHeightChangeCallback(callback: () -> Unit) {
        this.onHeightChangeCallback = callback
    }

    fun setQuestion(question: Interaction.TriviaGiveaway.TriviaGiveawayQuestion) {
        this.question = question
        _binding?.apply {

            questionPromptTitle.text = question.prompt
            // This relies on setupRecyclerView having built the adapter. onViewCreated does that
            // before it calls setQuestion.
            optionsAdapter.apply {
                setDisplayMode(question.displayMode)
                setOptions(question.options)

                if (
                    question.selectedIndex >= 0 &&
                    question.selectedIndex < question.options.size
                ) {
                    setSelectedOption(
                        question.options[question.selectedIndex].text
                    )
                } else {
                    setSelectedOption(null)
                }
            }
        }
    }

    private fun setupRecyclerView() {
        context?.let { context ->
            val finalQuestion = question
            // Falls back to SELECTION when no question is known yet. setQuestion later sets the
            // question's real mode through setDisplayMode.
            val displayMode = finalQuestion?.displayMode
                ?: Interaction.TriviaGiveaway.TriviaGiveawayQuestion.DisplayMode.SELECTION

            optionsAdapter = TriviaGiveawayQuestionOptionsAdapter(
                context = context,
                displayMode = displayMode,
                onOptionSelected = { option ->
                    question?.let { question ->
                        question.id?.let { id ->
                            viewModel.selectAnswer(
                                optSetId = id,
                                answer = option.text
                            )

                            hideErrorToProceed()
                        }
                    }
                })

            binding.optionsRecyclerView.apply {
                layoutManager = LinearLayoutManager(context)
                adapter = optionsAdapter
                // The value is in dp, and the decoration converts it to pixels.
                addItemDecoration(VerticalSpaceItemDecoration(8))
            }
        }
    }


    fun showErrorToProceed() {
        _binding?.apply {
            errorToProceed.visibility = View.VISIBLE
            // Posting delays the callback until after the current main-thread work, so the host
            // can measure the view with its new visibility.
            errorToProceed.post {
                onHeightChangeCallback?.invoke()
            }
        }
    }

    private fun hideErrorToProceed() {
        _binding?.apply {
            errorToProceed.visibility = View.GONE
            // The callback is posted on root because errorToProceed is now GONE.
            root.post {
                onHeightChangeCallback?.invoke()
            }
        }
    }

    /**
     * Adds a fixed gap below each option except the last, so the list has no space after its final
     * item.
     */
    class VerticalSpaceItemDecoration(private val verticalSpaceHeight: Int) : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            val position = parent.getChildAdapterPosition(view)
            val itemCount = parent.adapter?.itemCount ?: 0

            // Converts dp to pixels. For example, 8 dp at density 2.75 gives 22 pixels, with the
            // fraction dropped by toInt.
            val bottomSpace = (verticalSpaceHeight * parent.context.resources.displayMetrics.density).toInt()

            // With 4 items, positions 0 to 2 get the bottom gap and position 3 gets none.
            if (position < (itemCount - 1)) {
                outRect.bottom = bottomSpace
            }
        }
    }
}
