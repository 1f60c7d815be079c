/*
 * Drives a trivia giveaway overlay inside the livestream player: a question carousel, an email
 * entry form, an "entered" confirmation and a winner draw. It swaps these panels by toggling
 * container visibility in response to view-model state. The internal setup methods each take a
 * TriviaGiveawayUiState, and most of them report through onLaunched whether the widget is shown.
 * init must run after the view is attached, because it needs the view-tree LifecycleOwner and
 * setupUi needs a FragmentActivity. The carousel is a ViewPager2 whose page changes are checked
 * against the view model's currentIndex and recorded answers. Its height is re-measured and
 * animated to fit the visible page after scrolls, and a timed auto-play runs while answers are
 * revealed.
 */
package com.zendevia.player.pager.livestreamplayer.internal.widget.triviagiveaway.presentation

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Typeface
import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.UnderlineSpan
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.view.ViewTreeObserver
import android.view.animation.OvershootInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.core.view.marginEnd
import androidx.core.view.marginStart
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

import com.zendevia.common.getActivity
import com.zendevia.di.android.ViewScopeComponent
import com.zendevia.di.scope.lazyInject
import com.zendevia.di.scope.DiScope
import com.zendevia.player.pager.livestreamplayer.R
import com.zendevia.player.pager.livestreamplayer.databinding.FwLivestreamPlayerViewTriviaGiveawayBinding
import com.zendevia.player.pager.livestreamplayer.internal.widget.giveaway.presentation.OrderedTextView
import com.zendevia.player.pager.livestreamplayer.internal.widget.triviagiveaway.triviaGiveawayFeatureScope
import com.zendevia.uikit.util.KeyboardUtils

import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * FrameLayout that owns the giveaway layout and its DI scope; the scope is bound to the view
 * lifecycle in init, and the lazily injected members resolve through it.
 */
internal class TriviaGiveawayView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs), ViewScopeComponent {

    override val view: View = this
    /**
     * Scope from which the lazyInject members resolve; its scopeId is also handed to the question
     * adapter in setupUi.
     */
    override val scope: DiScope = triviaGiveawayFeatureScope()

    /**
     * Inflated with attachToParent = true, so every giveaway view is already a child of this
     * FrameLayout once construction finishes.
     */
    internal val binding = FwLivestreamPlayerViewTriviaGiveawayBinding.inflate(
        LayoutInflater.from(context),
        this,
        true
    )
    /**
     * Resolved through the DI scope on first access, so its uiState and uiAction flows are read
     * only after construction.
     */
    internal val viewModel: TriviaGiveawayViewModel by lazyInject()
    private val keyboardUtils: KeyboardUtils by lazyInject()

    /**
     * Cached coordinates of the email container, filled lazily by updateGiveawayPosition and
     * applied by updatePosition; 0f means "not captured yet", so a real coordinate of 0 is
     * captured again on the next layout.
     */
    private var centerY: Float = 0f
    private var centerX: Float = 0f
    private var keyboardOpenX: Float = 0f
    private var keyboardOpenY: Float = 0f
    private var initialY: Float = 0f
    private var initialX: Float = 0f
    /**
     * Updated by the keyboard observer in setupUi; while true, updatePosition moves the email
     * container to the keyboard-open coordinates.
     */
    internal var isKeyboardOpen: Boolean = false

    /**
     * Touch-down coordinates kept by onInterceptTouchEvent to measure how far a gesture has moved.
     */
    private var startX: Float = 0f
    private var startY: Float = 0f

    /**
     * Read on every onLayout to choose the centered position for the email container.
     */
    internal var isSend: Boolean = false
    internal var isEntered: Boolean = false
    /**
     * Job cancelled whenever the user types an email, minimizes, or a setup method changes the
     * screen, so its pending work does not run after those events.
     */
    internal var hideModelJob: Job? = null

    internal var isActive: Boolean = false
    /**
     * Exposes the 10 000 ms MODULE_SHOW_TIMEOUT to code outside this view.
     */
    internal val moduleShowTimeOut: Long = MODULE_SHOW_TIMEOUT
    private var isVisible: Boolean = false
    
    /**
     * Created in setupUi; while it is null, setupAnswerQuestion and setupRevealedAnswer skip
     * loading questions.
     */
    private var questionAdapter: TriviaGiveawayAdapter? = null
    /**
     * Auto-play state: the coroutine that advances the carousel and the animator that fills the
     * progress bar; stopAutoPlay cancels and clears both together.
     */
    private var autoPlayJob: Job? = null
    internal var isAutoPlayEnabled: Boolean = false
    private var progressAnimator: ValueAnimator? = null
    
    /**
     * Index of the highlighted indicator, always kept inside the indicator range by
     * updateIndicatorStates.
     */
    private var currentPosition = 0
    /**
     * Set to true just before this view calls setCurrentItem, so the page callback can tell its
     * own scrolls from user swipes; onPageSelected resets it to false.
     */
    internal var isScrollingProgrammatically = false
    private val indicators = mutableListOf<ImageView>()

    /**
     * Pending delayed call that runs onWinedListener after the lottery finishes; it is removed on
     * detach and on close, so the listener never fires after either event.
     */
    private var winedCallbackRunnable: Runnable? = null

    /**
     * Removes the pending post-lottery callback so it cannot touch this view's bindings after the
     * view leaves the window.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        winedCallbackRunnable?.let {
            removeCallbacks(it)
            winedCallbackRunnable = null
        }
    }

    /**
     * Hides the IME through the WindowInsetsControllerCompat of this view; when no controller is
     * available, nothing happens and the result is null.
     */
    private fun View.hideKeyboard() =
        ViewCompat.getWindowInsetsController(this)?.hide(WindowInsetsCompat.Type.ime())

    /**
     * Shows the IME through the same insets controller; it is used after focusing the email field
     * in setLaunchedSubmitAndEmail.
     */
    private fun View.showKeyboard() =
        ViewCompat.getWindowInsetsController(this)?.show(WindowInsetsCompat.Type.ime())

    /**
     * Captures each cached coordinate once, on the first layout where it can be measured. Example:
     * parent width 1080 and container width 800 give centerX = (1080 - 800) / 2 = 140. A container
     * y of 1200 with the keyboard open gives keyboardOpenY = 600. centerY copies initialY, and
     * only when isSend is true.
     */
    private fun updateGiveawayPosition(isSend: Boolean, isKeyboardOpen: Boolean) {
        val width = (parent as View).width
        if (initialY == 0f) {
            initialY = binding.enterEmailContainer.y
        }
        if (centerY == 0f && isSend) {
            centerY = initialY
        }
        if (initialX == 0f) {
            initialX = binding.enterEmailContainer.x
        }
        // The width check skips an unmeasured container; otherwise centerX would be computed from
        // a width of 0.
        if (centerX == 0f && binding.enterEmailContainer.width != 0) {
            centerX = (width - binding.enterEmailContainer.width) / 2f
        }
        // Keyboard coordinates are taken only on the first layout with the keyboard open, and
        // later layouts reuse them.
        if (isKeyboardOpen && keyboardOpenX == 0f && keyboardOpenY == 0f && binding.enterEmailContainer.width != 0) {
            keyboardOpenY = binding.enterEmailContainer.y / 2f
            keyboardOpenX = (width - binding.enterEmailContainer.width) / 2f
        }
    }

    /**
     * Rebuilds the indicator dots only when the question count changes, so repeated state updates
     * keep the existing views. A count of 0 with no dots returns here without changing visibility.
     */
    private fun initIndicators(totalCount: Int) {
        if (indicators.size == totalCount) return
        indicators.clear()
        binding.indicatorContainer.removeAllViews()

        // Hide carousel indicator when only 1 question
        if (totalCount <= 1) {
            binding.indicatorContainer.isVisible = false
            return
        }

        binding.indicatorContainer.isVisible = true
        // One dot per question; tapping a dot goes through scrollToPosition, so the same answer
        // checks apply as for swipes.
        for (i in 0 until totalCount) {
            val indicator = ImageView(context).apply {
                layoutParams = MarginLayoutParams(
                    resources.getDimensionPixelSize(R.dimen.fw_livestream_player__trivia_giveaway_carousel_indicator_width),
                    resources.getDimensionPixelSize(R.dimen.fw_livestream_player__trivia_giveaway_indicator_container_height)
                ).apply {
                    // Only dots after the first get a start margin, so the gap sits between dots
                    // and not before the first one.
                    if (i > 0) {
                        marginStart = resources.getDimensionPixelSize(R.dimen.fw_livestream_player__trivia_giveaway_carousel_indicator_gap)
                    }
                }
                scaleType = ImageView.ScaleType.CENTER
                setOnClickListener { scrollToPosition(i) }
            }
            // The list and the container stay in the same order, so a list index matches both the
            // dot and the page position.
            indicators.add(indicator)
            binding.indicatorContainer.addView(indicator)
        }
        // A rebuilt row always starts with the first dot highlighted.
        updateIndicatorStates(0)
    }

    /**
     * Formats the revealed-answer title with a 1-based position and the total, so index 0 of 3
     * questions is passed as 1 and 3. If the formatted text contains the placeholder resource, the
     * placeholder text is shown in its place.
     */
    private fun updateQuestionTitle(currentIndex: Int, totalCount: Int) {
        val correctAnswerText = resources.getString(
            R.string.fw_livestream_player__trivia_giveaway_correct_answer_title,
            currentIndex + 1,
            totalCount
        )
        val placeholderText = resources.getString(
            R.string.fw_livestream_player__trivia_giveaway_correct_answer_title_placeholder
        )

        binding.giveawayTitle.text =
            if (correctAnswerText.contains(placeholderText)) {
                placeholderText
            } else {
                correctAnswerText
            }
    }
    
    /**
     * The title follows the page only while answers are revealed; during answering it stays the
     * giveaway prompt set by setupAnswerQuestion.
     */
    private fun updateTitleForCurrentState(currentIndex: Int) {
        val uiState = viewModel.uiState.value
        if (uiState.isRevealedAnswer) {
            val totalCount = uiState.questions.size
            updateQuestionTitle(currentIndex, totalCount)
        }
    }

    /**
     * Highlights one dot and records it in currentPosition. Example: index 5 with 3 dots is
     * clamped to 2.
     */
    private fun updateIndicatorStates(selectedIndex: Int) {
        // The early return matters because coerceIn(0, -1) on an empty list would throw an
        // IllegalArgumentException.
        if (indicators.isEmpty()) return
        currentPosition = selectedIndex.coerceIn(0, indicators.lastIndex)
        
        indicators.forEachIndexed { index, indicator ->
            val iconRes = if (index == currentPosition) {
                R.drawable.fw_livestream_player__trivia_indicator_selected
            } else {
                R.drawable.fw_livestream_player__trivia_indicator_unselected
            }
            indicator.setImageResource(iconRes)
        }
    }
    
    /**
     * Carousel navigation requested by a dot tap. It does nothing outside the answering and
     * revealed states, or when the position is out of range. While answering, moving forward needs
     * the current question and every question before the target to have a selection. Example:
     * current 1 and target 3, with question 2 unanswered, returns without scrolling. Moving
     * backward is always allowed.
     */
    private fun scrollToPosition(position: Int) {
        val uiState = viewModel.uiState.value
        
        if (!uiState.isAnsweringQuestion && !uiState.isRevealedAnswer) return
        
        val questions = uiState.questions
        val actualCurrentIndex = uiState.currentIndex

        if (position < 0 || position >= questions.size) {
            return
        }

        if (uiState.isRevealedAnswer) {
            // A manual tap during revealed answers turns auto-play off, so the timer does not move
            // the carousel away from the chosen question.
            isAutoPlayEnabled = false
        } else if (position > actualCurrentIndex) {
            // The current question must be answered before moving forward
            if (questions[actualCurrentIndex].selectedIndex == -1) {
                // Only a missing answer on the current question shows the error; an unanswered
                // question further ahead ends the scroll without any message.
                getCurrentQuestionFragment()?.showErrorToProceed()
                return
            }
            for (index in actualCurrentIndex until position) {
                if (index < questions.size && questions[index].selectedIndex == -1) {
                    return
                }
            }
        }

        // ViewPager2 does not call onPageSelected when setCurrentItem targets the page already
        // shown, so the flag is set only for a real change; otherwise nothing would reset it.
        if (position != binding.questionContainer.currentItem) {
            isScrollingProgrammatically = true
        }
        binding.questionContainer.setCurrentItem(position, true)
        // The view model index is updated right away instead of waiting for the page callback.
        viewModel.updateCurrentIndex(position)
    }

    private fun setupUi() {
        // Every keyboard change triggers a new layout, so onLayout can move the email container to
        // or from the keyboard-open position.
        getActivity()?.let { activity ->
            keyboardUtils.observerKeyboardStateChanges(activity) {
                isKeyboardOpen = it
                requestLayout()
            }
        }

        binding.submit.setOnClickListener {
            viewModel.onSubmitClicked()
        }

        // Each keystroke sends the full text to the view model and cancels hideModelJob.
        binding.email.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                viewModel.onEmailChanged(s.toString())
                hideModelJob?.cancel()
                hideModelJob = null
            }

            override fun afterTextChanged(s: Editable?) {

            }
        })

        binding.minimize.setOnClickListener {
            viewModel.onMinimizeGiveawayClicked()
            hideModelJob?.cancel()
        }

        binding.enterEmailMinimize.setOnClickListener {
            viewModel.onMinimizeGiveawayClicked()
            hideModelJob?.cancel()
        }

        binding.enteredClose.setOnClickListener {
            viewModel.onEnteredCloseClicked()
        }

        // Stops the lottery and drops the delayed completion callback before telling the view
        // model, so onWinedListener cannot run after the winner panel is closed.
        binding.winedClose.setOnClickListener {
            binding.winner.stopLottery()
            winedCallbackRunnable?.let {
                this.removeCallbacks(it)
                winedCallbackRunnable = null
            }
            viewModel.onWinedCloseClicked()
        }

        // Initialize ViewPager2 for carousel (questionContainer is the ViewPager2)
        val scoreId = scope.scopeId
        // Throws when the host is not a FragmentActivity or the view has no LifecycleOwner yet, so
        // setupUi must run after the view is attached to a lifecycle-owning hierarchy.
        val fragmentActivity = getActivity() as? FragmentActivity
            ?: throw IllegalStateException("TriviaGiveawayView must be used within a FragmentActivity")
        val lifecycle = ViewTreeLifecycleOwner.get(this)?.lifecycle
            ?: throw IllegalStateException("Cannot find LifecycleOwner for TriviaGiveawayView")
        // Question pages are fragments in the activity's supportFragmentManager;
        // getCurrentQuestionFragment looks them up there by tag.
        questionAdapter = TriviaGiveawayAdapter(
            scopeId = scoreId,
            fragmentManager = fragmentActivity.supportFragmentManager,
            lifecycle = lifecycle
        )
        binding.questionContainer.adapter = questionAdapter
        binding.questionContainer.offscreenPageLimit = 3 // Keep up to 3 pages alive
        binding.questionContainer.isUserInputEnabled = true
        
        // Enable nested scrolling for RecyclerView inside ViewPager2
        val recyclerView = binding.questionContainer.getChildAt(0) as? RecyclerView
        // Relies on ViewPager2 keeping its internal RecyclerView as child 0; if the cast fails,
        // the block is skipped.
        recyclerView?.apply {
            isNestedScrollingEnabled = true
            overScrollMode = View.OVER_SCROLL_NEVER
        }
        
        // Page callback that decides whether a page change is accepted. It enforces the same
        // answer rules as scrollToPosition and tells user swipes apart from code-driven scrolls.
        binding.questionContainer.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            // True from the moment the user starts a drag until the pager is idle again.
            private var wasManualScroll = false
            
            override fun onPageScrollStateChanged(state: Int) {
                super.onPageScrollStateChanged(state)
                // Track if user started the scroll manually (not programmatically)
                if (state == ViewPager2.SCROLL_STATE_DRAGGING && !isScrollingProgrammatically) {
                    // Marks a user drag; a drag that begins during a programmatic scroll is not
                    // counted.
                    wasManualScroll = true
                }
                // Reset when settling from a programmatic scroll
                if (state == ViewPager2.SCROLL_STATE_SETTLING && isScrollingProgrammatically) {
                    wasManualScroll = false
                }
                // When scroll is idle, re-measure to ensure correct height
                if (state == ViewPager2.SCROLL_STATE_IDLE) {
                    // When the pager comes to rest, the height is re-measured and the height
                    // callback is moved to the fragment now shown.
                    measureAndAdjustViewPagerHeight()
                    setupCurrentFragmentHeightCallback()
                    wasManualScroll = false
                }
            }
            
            // Handles every selected page: it disables auto-play after a user swipe and refreshes
            // dots and title. During answering it sends the user back when the page is not
            // reachable.
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)

                // A user swipe stops auto-play for the rest of this screen, and the progress bar
                // is hidden.
                if (wasManualScroll) {
                    isAutoPlayEnabled = false
                    stopAutoPlay()
                    binding.autoPlayProgressBar.isVisible = false
                }

                adjustInitialHeight()
                
                // Programmatic branch: clears the flag, syncs dots and title, and restarts the
                // countdown on the next frame if auto-play is still on.
                if (isScrollingProgrammatically) {
                    isScrollingProgrammatically = false
                    if (!isAutoPlayEnabled) {
                        stopAutoPlay()
                        binding.autoPlayProgressBar.isVisible = false
                    }
                    updateIndicatorStates(position)
                    updateTitleForCurrentState(position)

                    val uiState = viewModel.uiState.value
                    if (uiState.isRevealedAnswer && isAutoPlayEnabled) {
                        stopAutoPlay()
                        // Posted so the restart runs after the selection has settled.
                        binding.questionContainer.post {
                            startAutoPlay(position, uiState.questions.size)
                        }
                    }
                } else {
                    // User-swipe branch: from here on, the page shown is checked against the view
                    // model's index and answers.
                    val uiState = viewModel.uiState.value
                    if (!uiState.isAnsweringQuestion && !uiState.isRevealedAnswer) return
                    
                    val actualCurrentIndex = uiState.currentIndex
                    val questions = uiState.questions
                    
                    // Covers the page the view model already expects, and positions past the
                    // question list.
                    if (position == actualCurrentIndex || position >= questions.size) {
                        // A position past the list is sent back to currentIndex after 50 ms, with
                        // the flag set so the return trip takes the programmatic branch.
                        if (position != actualCurrentIndex) {
                            binding.questionContainer.postDelayed({
                                isScrollingProgrammatically = true
                                binding.questionContainer.setCurrentItem(actualCurrentIndex, true)
                            }, 50)
                            return
                        }

                        updateIndicatorStates(position)
                        updateTitleForCurrentState(position)

                        if (uiState.isRevealedAnswer && isAutoPlayEnabled && !isScrollingProgrammatically) {
                            startAutoPlay(position, uiState.questions.size)
                        }
                    } else {
                        // With answers revealed, any question may be viewed, and the view model
                        // follows the swipe.
                        if (uiState.isRevealedAnswer) {
                            viewModel.updateCurrentIndex(position)
                            updateIndicatorStates(position)
                            updateTitleForCurrentState(position)

                            if (isAutoPlayEnabled && !isScrollingProgrammatically) {
                                startAutoPlay(position, uiState.questions.size)
                            }

                        } else if (position > actualCurrentIndex) {
                            // Moving forward while answering needs the current question answered.
                            if (questions[actualCurrentIndex].selectedIndex != -1) {
                                // A jump of two or more pages also needs every question in between
                                // answered. Example: current 0 and target 2 with question 1
                                // unanswered sends the user back to 0 after 50 ms.
                                if (position > actualCurrentIndex + 1) {
                                    for (i in actualCurrentIndex until position) {
                                        if (i < questions.size && questions[i].selectedIndex == -1) {
                                            binding.questionContainer.postDelayed({
                                                isScrollingProgrammatically = true
                                                binding.questionContainer.setCurrentItem(actualCurrentIndex, true)
                                            }, 50)
                                            return
                                        }
                                    }
                                }
                                viewModel.updateCurrentIndex(position)
                                updateIndicatorStates(position)
                                updateTitleForCurrentState(position)
                            } else {
                                // Current question unanswered: return to it after 50 ms and show
                                // the fragment's prompt to answer first.
                                binding.questionContainer.postDelayed({
                                    isScrollingProgrammatically = true
                                    binding.questionContainer.setCurrentItem(actualCurrentIndex, true)
                                    getCurrentQuestionFragment()?.showErrorToProceed()
                                }, 50)
                            }
                        } else {
                            // A swipe backward while answering is always accepted.
                            viewModel.updateCurrentIndex(position)
                            updateIndicatorStates(position)
                            updateTitleForCurrentState(position)
                        }
                    }
                }
            }
        })
    }

    /**
     * Runs the animated winner draw for at most min(winnersCount, winners.size) winners. Example:
     * 3 requested and 2 names gives 2 draws, and each draw is forwarded to onWinnerSelected
     * because 2 > 1. With a single draw, only the completion path runs.
     */
    private fun startLottery(winnersCount: Int, winners: List<String>, onWinnerSelected: ((Int, String) -> Unit)? = null, onWinedListener: (() -> Unit)? = null) {
        binding.winner.isVisible = true
        binding.winner.resetLottery()
        binding.winner.startLotteryWithAnimation(
            dataList = winners,
            winnerCount = Math.min(winnersCount, winners.size),
            onWinnerSelected = { index, winner ->
                if (Math.min(winnersCount, winners.size) > 1) {
                    // Per-winner callbacks are forwarded only when more than one winner will be
                    // drawn.
                    onWinnerSelected?.invoke(index, winner)
                }
            },
            onAllWinnersSelected = {
                winedCallbackRunnable?.let {
                    // Replaces any earlier pending completion, so onWinedListener runs once, 1500
                    // ms after the last winner is chosen; the runnable clears its own reference
                    // after running.
                    this@TriviaGiveawayView.removeCallbacks(
                        it
                    )
                }
                val runnable = Runnable {
                    onWinedListener?.invoke()
                    winedCallbackRunnable = null
                }
                winedCallbackRunnable = runnable
                this@TriviaGiveawayView.postDelayed(runnable, 1500)
            }
        )
    }

    /**
     * Shows winners without the draw animation. With more than one winner requested and more than
     * one name, it builds a numbered static list of min(winnersCount, winners.size) rows; for
     * example, 5 requested and 3 names give rows 1–3. Otherwise the winner view shows the names
     * directly.
     */
    private fun startLottery(winnersCount: Int, winners: List<String>) {
        binding.winner.isVisible = true
        binding.winner.resetLottery()
        if (winnersCount > 1 && winners.size > 1) {
            binding.winner.isGone = true
            binding.winnerListContainer.isVisible = true
            binding.winnerList.removeAllViews()

            // The loop is capped at the number of names, so every getOrNull call below finds a
            // name.
            val showCount = Math.min(winnersCount, winners.size)
            for (i in 0 until showCount) {
                val item = OrderedTextView(context)
                item.setOrderedText(i + 1, winners.getOrNull(i) ?: "")

                val height = resources.getDimensionPixelSize(R.dimen.fw_livestream_player__giveaway_winner_item_height)
                item.layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    height
                )

                binding.winnerList.addView(item)
            }
        } else {
            binding.winner.startLotteryWithoutAnimation(winners)
            binding.winnerListContainer.isGone = true
        }
    }

    internal fun setupWined(uiState: TriviaGiveawayUiState, onLaunched: (Boolean) -> Unit) {
        // Enters the winner screen: pending hide work and auto-play are stopped, and every other
        // panel is hidden first.
        hideModelJob?.cancel()
        stopAutoPlay()
        binding.container.isVisible = false
        binding.enterEmailContainer.isVisible = false
        binding.enteredContainer.isVisible = false
        binding.winedContainer.isVisible = true

        binding.icWined.text = uiState.giveawayEmoji

        // Exactly one winner uses the single-winner strings; any other count, including 0, uses
        // the multi-winner strings.
        if (uiState.winnersCount == 1) {
            binding.winedTitle.text = resources.getString(R.string.fw_livestream_player__giveaway_single_winner_title)
            binding.winedSubtitle.text = resources.getString(R.string.fw_livestream_player__giveaway_single_winner_subtitle)
        } else {
            binding.winedTitle.text = resources.getString(R.string.fw_livestream_player__giveaway_multi_winners_title)
            binding.winedSubtitle.text = resources.getString(R.string.fw_livestream_player__giveaway_multi_winners_subtitle)
        }

        // Emptied before the draw, because each selected winner is added to this list.
        binding.winnerList.removeAllViews()

        // Each selected winner is inserted at the top of the list, so the most recent winner
        // appears first and the earlier ones move down. When the draw finishes, the single winner
        // view stays only for a one-winner giveaway or at most one name; otherwise the list
        // replaces it.
        startLottery(
            uiState.winnersCount,
            uiState.winners,
            onWinnerSelected = { index, winner ->
                val item = OrderedTextView(context).apply {
                    setOrderedText(index = index, text = winner)
                    val h = resources.getDimensionPixelSize(R.dimen.fw_livestream_player__giveaway_winner_item_height)
                    layoutParams = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        h
                    )

                    // Starting values for the entry animation: the row grows from 80% scale and
                    // slides 80 px down into place over 600 ms with a mild overshoot.
                    alpha = 0f
                    scaleX = 0.8f
                    scaleY = 0.8f
                    translationY = -80f
                }

                binding.winnerList.addView(item, 0)

                item.animate()
                    .alpha(1f)
                    .scaleX(1f)
                    .scaleY(1f)
                    .translationY(0f)
                    .setDuration(600)
                    .setInterpolator(OvershootInterpolator(0.6f))
                    .start()

                binding.winnerListContainer.isVisible = true
            },
            onWinedListener = {
                binding.winner.isVisible = uiState.winnersCount == 1 || uiState.winners.size <= 1
                binding.winnerListContainer.isVisible = !binding.winner.isVisible
            }
        )
        // Reports the widget as shown right away, without waiting for the lottery to finish.
        onLaunched.invoke(true)
    }

    /**
     * A null nickname is formatted as an empty string.
     */
    private fun setNickNameInEntered(nickName: String?) {
        binding.enterAs.text = resources.getString(R.string.fw_livestream_player__trivia_giveaway_enter_as, nickName ?: "")
    }

    /**
     * Sets the submit button and email field for the sending state. While sending or sent, the
     * field and button are locked and the button shows the matching status text. Otherwise both
     * are editable again, and the field takes focus and opens the keyboard each time this runs.
     */
    private fun setLaunchedSubmitAndEmail(uiState: TriviaGiveawayUiState) {
        if (uiState.isSending || uiState.isSent) {
            binding.email.isEnabled = false
            binding.submit.background = AppCompatResources.getDrawable(context, com.zendevia.player.common.R.drawable.fw_player_common__shape_question_button_send_v2)
            binding.submit.isClickable = false
            binding.submit.text = resources.getString(
                if (uiState.isSending) {
                    com.zendevia.player.common.R.string.fw_player_common__question_sending
                } else {
                    com.zendevia.player.common.R.string.fw_player_common__question_sent
                }
            )
            binding.submit.setTextColor(AppCompatResources.getColorStateList(context, com.zendevia.uikit.R.color.fw__gnt_white))
        } else {
            binding.email.isEnabled = true
            binding.submit.background = AppCompatResources.getDrawable(context, com.zendevia.player.common.R.drawable.fw_player_common__selector_question_button_v2)
            binding.submit.isClickable = true
            binding.submit.text = resources.getString(R.string.fw_livestream_player__giveaway_submit)
            binding.submit.setTextColor(AppCompatResources.getColorStateList(context, com.zendevia.player.common.R.color.fw_player_common__selector_question_button_text_v2))
            binding.email.requestFocus()
            binding.email.showKeyboard()
        }
    }

    /**
     * Makes the first occurrence of changeText inside editText clickable, underlined and gray; a
     * click passes termsUrl and prompt to the callback. changeText must occur in editText, because
     * an indexOf result of -1 makes setSpan throw.
     */
    private fun TextView.linkText(
        editText: String,
        changeText: String,
        termsUrl: String,
        prompt: String,
        onGiveawayTermsAndConditionsOpen: (String, String) -> Unit
    ) {

        val spannableString = SpannableString(editText)
        val clickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                onGiveawayTermsAndConditionsOpen(termsUrl, prompt)
            }
        }

        // Example: editText "Read the terms" and changeText "terms" give start 9 and end 14.
        val startIndex = editText.indexOf(changeText)
        val endIndex = startIndex + changeText.length

        val underlineSpan = UnderlineSpan()

        val colorSpan = ForegroundColorSpan(
            ContextCompat.getColor(context, com.zendevia.uikit.R.color.fw__gray)
        )

        spannableString.setSpan(
            clickableSpan,
            startIndex,
            endIndex,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        spannableString.setSpan(
            underlineSpan,
            startIndex,
            endIndex,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        spannableString.setSpan(
            colorSpan,
            startIndex,
            endIndex,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        text = spannableString

        // ClickableSpan receives taps only when the TextView uses a LinkMovementMethod.
        movementMethod = LinkMovementMethod.getInstance()
    }


    /**
     * Shows the email form and stops auto-play for good, since the question carousel is hidden.
     */
    internal fun setupAnswerEmail(uiState: TriviaGiveawayUiState, onLaunched: (Boolean) -> Unit) {
        binding.winedContainer.isVisible = false
        binding.enteredContainer.isVisible = false
        binding.emailFillingContainer.isVisible = true
        binding.questionIndicatorContainer.isVisible = false
        stopAutoPlay()
        isAutoPlayEnabled = false
        binding.container.isVisible = false
        binding.enterEmailContainer.isVisible = true
        binding.enterEmailGiveawayTitle.text = uiState.giveawayPrompt
        // The submit state, the error text and the error background all follow the view model, so
        // a repeated answer shows both the message and the error outline.
        binding.submit.isEnabled = uiState.isSubmitEnable
        binding.error.isVisible = uiState.isAlreadyAnswer
        binding.email.background =
            ContextCompat.getDrawable(context, if (uiState.isAlreadyAnswer) com.zendevia.player.common.R.drawable.fw_player_common__shape_question_answer_error_v2 else com.zendevia.player.common.R.drawable.fw_player_common__shape_question_answer_v2)

        // The terms line appears only for a non-empty terms URL. The link text is formatted into
        // the full sentence, so linkText finds it there.
        if (!uiState.termsAndServices.isNullOrEmpty()) {
            binding.termsAndService.isVisible = true
            val stringChangeText = resources.getString(R.string.fw_livestream_player__giveaway_terms_conditions_link)
            val string = resources.getString(
                R.string.fw_livestream_player__giveaway_terms_conditions,
                stringChangeText
            )
            binding.termsAndService.linkText(
                editText = string,
                changeText = stringChangeText,
                termsUrl = uiState.termsAndServices,
                prompt = uiState.giveawayPrompt.orEmpty(),
            ) { url, prompt ->
                viewModel.onGiveawayTermsAndConditionsClicked(url, prompt)
            }

        } else {
            binding.termsAndService.isVisible = false
        }

        // Applied last, so the sending or sent lock takes precedence over the isSubmitEnable value
        // set above.
        setLaunchedSubmitAndEmail(uiState)
        onLaunched.invoke(true)
    }

    /**
     * Shows the question carousel for answering. Auto-play is off, and the dots are rebuilt for
     * the question count. Once the adapter has the questions, the pager is moved to the view
     * model's index.
     */
    internal fun setupAnswerQuestion(uiState: TriviaGiveawayUiState, onLaunched: (Boolean) -> Unit) {
        binding.enterEmailContainer.isVisible = false
        binding.winedContainer.isVisible = false
        binding.enteredContainer.isVisible = false
        binding.emailFillingContainer.isVisible = false
        binding.questionIndicatorContainer.isVisible = true
        binding.container.isVisible = true

        binding.giveawayTitle.text = uiState.giveawayPrompt

        stopAutoPlay()
        isAutoPlayEnabled = false
        binding.autoPlayProgressBar.isVisible = false

        // Runs before the adapter update, so the dots exist when the page callback tries to
        // highlight one.
        initIndicators(uiState.questions.size)

        questionAdapter?.let { adapter ->
            adapter.setQuestions(uiState.questions) {
                val currentIndex = uiState.currentIndex

                // An index outside the loaded pages leaves the pager where it is, but heights are
                // still not adjusted since the callback returns early.
                if (currentIndex < 0 || currentIndex >= adapter.itemCount) {
                    return@setQuestions
                }

                val currentItem = binding.questionContainer.currentItem

                if (currentItem != currentIndex) {
                    // A forward move waits 500 ms before the animated scroll; a backward move
                    // scrolls at once. Both set the flag, so onPageSelected takes the programmatic
                    // branch.
                    if (currentItem < currentIndex) {
                        binding.questionContainer.postDelayed({
                            isScrollingProgrammatically = true
                            binding.questionContainer.setCurrentItem(currentIndex, true)
                        }, 500)
                    } else {
                        isScrollingProgrammatically = true
                        binding.questionContainer.setCurrentItem(currentIndex, true)
                    }
                } else {
                    // The same page produces no onPageSelected call, so dots and title are
                    // refreshed here directly.
                    binding.questionContainer.setCurrentItem(currentIndex, false)
                    updateIndicatorStates(currentIndex)
                    updateTitleForCurrentState(currentIndex)
                }

                // After 100 ms, the height callback is attached to the page now shown and the
                // pager height is fitted to it.
                binding.questionContainer.postDelayed({
                    setupCurrentFragmentHeightCallback()
                    adjustInitialHeight()
                }, 100)
            }
        }

        onLaunched.invoke(true)
    }

    /**
     * Shows the confirmation panel with the nickname; pending hide work and auto-play are stopped
     * first.
     */
    internal fun setupEntered(uiState: TriviaGiveawayUiState, onLaunched: (Boolean) -> Unit) {
        hideModelJob?.cancel()
        stopAutoPlay()
        binding.container.isVisible = false
        binding.enterEmailContainer.isVisible = false
        binding.winedContainer.isVisible = false
        binding.enteredContainer.isVisible = true
        setNickNameInEntered(uiState.nickName)
        onLaunched.invoke(true)
    }

    /**
     * Closes the confirmation flow and reports the widget as not shown.
     */
    internal fun setupEnteredClose(onLaunched: (Boolean) -> Unit) {
        hideModelJob?.cancel()
        stopAutoPlay()
        onLaunched.invoke(false)
    }

    /**
     * Hides the widget: pending hide work and auto-play are stopped, and onLaunched receives
     * false.
     */
    internal fun setupHidden(onLaunched: (Boolean) -> Unit) {
        hideModelJob?.cancel()
        stopAutoPlay()
        onLaunched.invoke(false)
    }

    /**
     * Shows the questions with answers revealed. Auto-play and its progress bar are enabled only
     * when uiState.isFirstEmailFilled is true. After the questions load, the pager moves to
     * currentIndex in the same way as setupAnswerQuestion.
     */
    internal fun setupRevealedAnswer(uiState: TriviaGiveawayUiState, onLaunched: (Boolean) -> Unit) {
        binding.enterEmailContainer.isVisible = false
        binding.winedContainer.isVisible = false
        binding.enteredContainer.isVisible = false
        binding.emailFillingContainer.isVisible = false
        binding.questionIndicatorContainer.isVisible = true
        binding.container.isVisible = true

        // The numbered title is set before the pages load, so it is correct even when no page
        // change follows.
        updateQuestionTitle(uiState.currentIndex, uiState.questions.size)
        initIndicators(uiState.questions.size)

        isAutoPlayEnabled = uiState.isFirstEmailFilled
        binding.autoPlayProgressBar.isVisible = isAutoPlayEnabled

        questionAdapter?.let { adapter ->
            adapter.setQuestions(uiState.questions) {
                val currentIndex = uiState.currentIndex

                if (currentIndex >= 0 && currentIndex < adapter.itemCount) {
                    val currentItem = binding.questionContainer.currentItem

                    if (currentItem != currentIndex) {
                        if (currentItem < currentIndex) {
                            binding.questionContainer.postDelayed({
                                isScrollingProgrammatically = true
                                binding.questionContainer.setCurrentItem(currentIndex, true)
                            }, 500)
                        } else {
                            isScrollingProgrammatically = true
                            binding.questionContainer.setCurrentItem(currentIndex, true)
                        }
                    } else {
                        binding.questionContainer.setCurrentItem(currentIndex, false)
                        updateIndicatorStates(currentIndex)
                        updateTitleForCurrentState(currentIndex)
                    }

                    // The countdown starts right away even when a delayed forward scroll is
                    // pending. The later programmatic selection restarts it for the new page.
                    if (isAutoPlayEnabled) {
                        startAutoPlay(currentIndex, uiState.questions.size)
                    }
                }

                binding.questionContainer.postDelayed({
                    setupCurrentFragmentHeightCallback()
                    adjustInitialHeight()
                }, 100)
            }
        }

        onLaunched.invoke(true)
    }

    /**
     * Lets horizontal drags reach the carousel. Once a move is more horizontal than vertical and
     * longer than 20 px (for example dx 30, dy 10), the parent is told not to intercept, and this
     * view does not intercept either. Up or cancel gives control back to the parent.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        when (ev?.action) {
            MotionEvent.ACTION_DOWN -> {
                startX = ev.x
                startY = ev.y
            }
            MotionEvent.ACTION_MOVE -> {
                val deltaX = Math.abs(ev.x - startX)
                val deltaY = Math.abs(ev.y - startY)

                if (deltaX > deltaY && deltaX > 20) {
                    parent?.requestDisallowInterceptTouchEvent(true)
                    return false
                }
            }
            MotionEvent.ACTION_UP,
            MotionEvent.ACTION_CANCEL -> {
                parent?.requestDisallowInterceptTouchEvent(false)
            }
        }

        // Vertical and short moves fall through to the default FrameLayout behavior.
        return super.onInterceptTouchEvent(ev)
    }

    /**
     * The view model decides whether this view takes a touch that reaches it unhandled. If
     * ACTION_DOWN returns false, Android sends the rest of that gesture elsewhere.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        when (event?.action) {
            MotionEvent.ACTION_DOWN -> return viewModel.onTouched()
        }
        return super.onTouchEvent(event)
    }

    /**
     * Every layout pass captures any missing coordinates and then sets the email container's x and
     * y. These values take effect after the normal layout placement.
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        updateGiveawayPosition(isSend = isSend, isKeyboardOpen = isKeyboardOpen)
        updatePosition(isSend = isSend, isKeyboardOpen = isKeyboardOpen)
    }

    fun requestCollapse() {
        viewModel.onCollapse()
    }

    fun requestExpand() {
        viewModel.onExpandClicked()
    }

    /**
     * Priority is keyboard open, then sent, then the initial position, for each axis separately.
     */
    private fun updatePosition(isSend: Boolean, isKeyboardOpen: Boolean) {
        binding.enterEmailContainer.y = when {
            isKeyboardOpen -> keyboardOpenY
            isSend -> centerY
            else -> initialY
        }
        binding.enterEmailContainer.x = when {
            isKeyboardOpen -> keyboardOpenX
            isSend -> centerX
            else -> initialX
        }
    }

    /**
     * Starts a 7000 ms countdown: the progress bar fills from 0 to 100 while a lifecycle-scoped
     * coroutine runs startAutoPlayNext. Without a LifecycleOwner, only the bar animates. Earlier
     * runs are stopped first, so only one countdown is active.
     */
    internal fun startAutoPlay(currentIndex: Int, totalQuestions: Int) {
        // Does nothing unless auto-play was enabled by setupRevealedAnswer and not turned off by a
        // swipe or tap.
        if (!isAutoPlayEnabled) return
        
        stopAutoPlay()
        
        binding.autoPlayProgressBar.progress = 0
        
        progressAnimator = ValueAnimator.ofInt(0, 100).apply {
            duration = AUTO_PLAY_DURATION_MS
            addUpdateListener { animator ->
                val progress = animator.animatedValue as Int
                binding.autoPlayProgressBar.progress = progress
            }
            start()
        }
        
        autoPlayJob = ViewTreeLifecycleOwner.get(this)?.lifecycleScope?.launch {
            startAutoPlayNext(currentIndex, totalQuestions)
        }
    }
    
    /**
     * Can be called any number of times; it cancels the coroutine and the animator and resets the
     * bar to 0.
     */
    internal fun stopAutoPlay() {
        autoPlayJob?.cancel()
        autoPlayJob = null
        progressAnimator?.cancel()
        progressAnimator = null
        binding.autoPlayProgressBar.progress = 0
    }
    
    /**
     * Finds the fragment for the current page under the tag "f" plus its item id, which is the tag
     * FragmentStateAdapter gives to the fragments it adds. It returns null without a
     * FragmentActivity, without an adapter, or when no fragment of that type has that tag.
     */
    private fun getCurrentQuestionFragment(): TriviaGiveawayQuestionFragment? {
        val fragmentActivity = getActivity() as? FragmentActivity ?: return null
        val currentPosition = binding.questionContainer.currentItem
        val adapter = questionAdapter ?: return null
        val tag = "f${adapter.getItemId(currentPosition)}"
        return fragmentActivity.supportFragmentManager.findFragmentByTag(tag) as? TriviaGiveawayQuestionFragment
    }

    /**
     * Attaches a height-change listener to the fragment now shown, so changes in its content size
     * the pager again; it is called again whenever the pager settles.
     */
    private fun setupCurrentFragmentHeightCallback() {
        val currentFragment = getCurrentQuestionFragment()
        currentFragment?.setOnHeightChangeCallback {
            measureAndAdjustViewPagerHeight()
        }
    }

    /**
     * Measures twice: on the next frame, and again 300 ms later to catch content that is laid out
     * after the first pass.
     */
    private fun adjustInitialHeight() {
        binding.questionContainer.post {
            // Measure current fragment's content and adjust ViewPager2 height
            measureAndAdjustViewPagerHeight()
            
            // Re-measure after a short delay
            binding.questionContainer.postDelayed({
                measureAndAdjustViewPagerHeight()
            }, 300)

        }
    }
    
    /**
     * Returns the page view nearest the pager center, or null when the internal RecyclerView is
     * missing or has no children.
     */
    private fun getCurrentVisibleFragment(): View? {
        val recyclerView = binding.questionContainer.getChildAt(0) as? RecyclerView
        recyclerView?.let {
            if (it.childCount != 0) {
                return getCurrentVisibleChildFromRecyclerView(it)
            }
        }
        return null
    }

    // Returns the child whose horizontal center is closest to the RecyclerView's center
    private fun getCurrentVisibleChildFromRecyclerView(recyclerView: RecyclerView): View? {
        if (recyclerView.childCount == 0) return null

        var closestChild: View? = null
        // The strict less-than keeps the earliest child when two are equally close.
        var minDistance = Int.MAX_VALUE
        for (i in 0 until recyclerView.childCount) {
            val child = recyclerView.getChildAt(i)
            val distance = Math.abs(child.left + child.width / 2 - recyclerView.width / 2)
            if (distance < minDistance) {
                closestChild = child
                minDistance = distance
            }
        }
        return closestChild
    }

    /**
     * Sizes the pager to the page now shown. The page measures itself on its next frame, and a
     * positive height is animated into place; a height of 0 leaves the pager unchanged.
     */
    private fun measureAndAdjustViewPagerHeight() {
        val viewPager = binding.questionContainer
        val recyclerView = viewPager.getChildAt(0) as? RecyclerView ?: return
        if (recyclerView.childCount == 0) return

        val currentFragmentView = getCurrentVisibleFragment()

        if (currentFragmentView != null) {
            currentFragmentView.post {
                val actualContentHeight = measureFragmentContentHeight(currentFragmentView)
                if (actualContentHeight > 0) {
                    animateViewPagerHeight(viewPager, actualContentHeight)
                }
            }
        } else {
            // Fallback path that estimates the height from the question data instead of measuring
            // the page as a whole.
            val currentChild = getCurrentVisibleChildFromRecyclerView(recyclerView)

            currentChild?.post {
                val actualContentHeight = calculateActualContentHeight(currentChild, binding.questionContainer.width)
                if (actualContentHeight > 0) {
                    animateViewPagerHeight(viewPager, actualContentHeight)
                }
            }
        }
    }

    /**
     * Estimates a page height in pixels as prompt + 6 dp gap + options + error text + 8 dp bottom.
     * Example at density 2 with 3 options: options = (2×8 + 3×44 + 8) × 2 = 312 px, gap = 12 px,
     * bottom = 16 px. If the pager index is past the question list, the child is measured
     * directly.
     */
    private fun calculateActualContentHeight(child: View, parentWidth: Int): Int {
        val currentPosition = binding.questionContainer.currentItem
        
        // Get the current question from the current ui state
        val uiState = viewModel.uiState.value
        val questions = uiState.questions
        
        // Uses the pager's current item, not the view model's index, so the estimate matches the
        // page on screen.
        if (currentPosition < questions.size) {
            val question = questions[currentPosition]
            val optionCount = question.options.size

            // Question prompt title
            val questionHeight = measureQuestionPromptHeight(child, parentWidth, question.prompt)
            val promptGap = (resources.displayMetrics.density * 6f).toInt()

            // Error to proceed
            val errorString = context.getString(R.string.fw_livestream_player__trivia_giveaway_answer_to_proceed)
            val errorHeight = measureQuestionErrorToProceedHeight(child, parentWidth, errorString)

            // Options: 44dp each, 8dp between them and 8dp below
            val optionsHeight = (((optionCount - 1) * 8f + optionCount * 44f + 8f) * resources.displayMetrics.density).toInt()

            // Each dp term is converted and truncated to whole pixels on its own before the sum.
            return questionHeight + promptGap + optionsHeight + errorHeight + (8 * resources.displayMetrics.density).toInt()
        } else {
            // Exact width minus the pager's padding and an unspecified height give the child's
            // natural height.
            child.measure(
                MeasureSpec.makeMeasureSpec(
                    parentWidth - binding.questionContainer.paddingLeft - binding.questionContainer.paddingRight,
                    MeasureSpec.EXACTLY
                ),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
            )
            return child.measuredHeight
        }
    }
    
    /**
     * Moves the pager height to the target over 250 ms by rewriting layoutParams on each frame. At
     * the end, the current fragment's list is asked to lay out again at the new size.
     */
    private fun animateViewPagerHeight(viewPager: ViewPager2, targetHeight: Int) {
        val currentHeight = viewPager.height
        
        // Even with no change, the current height is written into layoutParams, so the pager keeps
        // a fixed pixel height, and the list layout is still requested.
        if (currentHeight == targetHeight) {
            // Apply height to viewPager
            val layoutParams = viewPager.layoutParams
            layoutParams.height = currentHeight
            viewPager.layoutParams = layoutParams
            requestCurrentFragmentRecyclerViewLayout()
            return
        }
        
        ValueAnimator.ofInt(currentHeight, targetHeight).apply {
            duration = 250
            addUpdateListener { animation ->
                val value = animation.animatedValue as Int
                val params = viewPager.layoutParams
                params.height = value
                viewPager.layoutParams = params
            }
            addListener(object : android.animation.Animator.AnimatorListener {
                override fun onAnimationStart(animation: android.animation.Animator) {}
                override fun onAnimationEnd(animation: android.animation.Animator) {
                    requestCurrentFragmentRecyclerViewLayout()
                }
                override fun onAnimationCancel(animation: android.animation.Animator) {}
                override fun onAnimationRepeat(animation: android.animation.Animator) {}
            })
            start()
        }
    }

    /**
     * Measures the page at the pager's content width with no height limit and returns the height
     * the page asks for.
     */
    private fun measureFragmentContentHeight(fragmentView: View): Int {
        fragmentView.measure(
            MeasureSpec.makeMeasureSpec(
                binding.questionContainer.width - binding.questionContainer.paddingStart - binding.questionContainer.paddingEnd,
                MeasureSpec.EXACTLY
            ),
            MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
        )
        return fragmentView.measuredHeight
    }

    /**
     * Uses the real prompt TextView's height once it has been laid out. Otherwise it measures an
     * equivalent TextView: 16sp bold with 4 dp of top and bottom padding, at the pager's content
     * width.
     */
    private fun measureQuestionPromptHeight(child: View, parentWidth: Int, prompt: String): Int {
        val childId = R.id.question_prompt_title
        if (childId != 0) {
            val questionPromptTextView = child.findViewById<TextView?>(childId)
            if (questionPromptTextView != null && questionPromptTextView.height > 0) {
                return questionPromptTextView.height
            }
        }

        // Measure an equivalent TextView when the real one has no height yet
        val textView = TextView(context)
        textView.text = prompt
        textView.textSize = 16f
        textView.typeface = Typeface.DEFAULT_BOLD
        textView.setPadding(0, (4 * textView.resources.displayMetrics.density).toInt(), 0, (4 * textView.resources.displayMetrics.density).toInt())
        textView.gravity = Gravity.START or Gravity.CENTER_VERTICAL
        textView.measure(
            MeasureSpec.makeMeasureSpec(
                parentWidth - binding.questionContainer.paddingLeft - binding.questionContainer.paddingRight,
                MeasureSpec.EXACTLY
            ),
            MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
        )
        return textView.measuredHeight
    }

    /**
     * A prompt-to-proceed view that is present but not visible adds 0. A laid-out one adds its
     * real height; otherwise an equivalent 14sp TextView is measured at the pager's content width.
     */
    private fun measureQuestionErrorToProceedHeight(child: View, parentWidth: Int, errorText: String): Int {
        val errorId = R.id.error_to_proceed
        if (errorId != 0) {
            val errorView = child.findViewById<TextView?>(errorId)
            if (errorView != null && errorView.visibility != VISIBLE) {
                return 0
            }
            if (errorView != null && errorView.height > 0) {
                return errorView.height
            }
        }

        // Measure an equivalent TextView when the real one has no height yet
        val textView = TextView(context)
        textView.text = errorText
        textView.textSize = 14f
        textView.typeface = Typeface.DEFAULT
        textView.gravity = Gravity.START or Gravity.CENTER_VERTICAL

        textView.measure(
            MeasureSpec.makeMeasureSpec(
                parentWidth - binding.questionContainer.paddingLeft - binding.questionContainer.paddingRight,
                MeasureSpec.EXACTLY
            ),
            MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
        )
        return textView.measuredHeight
    }
    
    /**
     * Passes the request to the fragment now shown; without one, nothing happens.
     */
    private fun requestCurrentFragmentRecyclerViewLayout() {
        getCurrentQuestionFragment()?.requestRecyclerViewLayout()
    }

    /**
     * When the DI scope unbinds, the keyboard observer is released and any countdown stops.
     */
    override fun onScopeUnBinding() {
        keyboardUtils.destroy()
        stopAutoPlay()
    }

    /**
     * Entry point for the host, run once the view is attached. It binds DI to the view lifecycle,
     * schedules a one-time width adjustment, sets up listeners and the pager, and starts
     * collecting ui actions and ui state in the lifecycle owner's scope. It throws if no
     * LifecycleOwner is found.
     */
    fun init(
        widthPercentage: Float = 1.0f, // between 0-1
        onLaunched: (Boolean) -> Unit = {},
        onVisibilityChanged: (Boolean) -> Unit = {},
        onGiveawayTermsAndConditionsOpen: (string: String) -> Unit,
        onGiveawayMiniVisible: (Boolean) -> Unit
    ) {

        val lifecycleOwner = requireNotNull(ViewTreeLifecycleOwner.get(this)) {
            "Cannot find LifecycleOwner"
        }

        // DI is bound before setupUi, which reads the injected keyboardUtils and viewModel.
        bindDiToViewLifecycle()

        // Runs on the first global layout only, when the parent's width is known, and then removes
        // itself.
        viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                viewTreeObserver.removeOnGlobalLayoutListener(this)

                val screenWidth = (parent as View).width
                // Only values strictly between 0 and 1 resize the container. Example: parent 1080
                // px, margins 16 + 16 and 0.8 give (1080 − 32) × 0.8 = 838 px. A value of 1 or
                // more, or 0 or less, keeps the layout width.
                if (widthPercentage > 0f && widthPercentage < 1f) {
                    binding.enterEmailContainer.layoutParams.width = ((screenWidth - binding.enterEmailContainer.marginStart - binding.enterEmailContainer.marginEnd) * widthPercentage).toInt()
                }
            }
        })

        // setupUi runs before the collectors start, so the adapter exists when the first state
        // arrives and loads questions.
        setupUi()
        observeUiAction(lifecycleOwner, onGiveawayMiniVisible, onGiveawayTermsAndConditionsOpen = onGiveawayTermsAndConditionsOpen)
        observeUiState(lifecycleOwner, onLaunched, onVisibilityChanged)
    }

    /**
     * Hides the soft keyboard for the given view's window through InputMethodManager.
     */
    internal fun hideKeyboard(view: View) {
        (context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)?.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * Opens the soft keyboard for the focused descendant of the view, or for the view itself when
     * nothing inside has focus.
     */
    internal fun showKeyboard(view: View) {
        (context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)?.showSoftInput(view.findFocus() ?: view, 0)
    }

    /**
     * Sends every ui action to a collector bound to this view and the host callbacks. The
     * collection runs in the owner's lifecycleScope, so it ends when that lifecycle is destroyed.
     */
    private fun observeUiAction(
        lifecycleOwner: LifecycleOwner,
        onGiveawayMiniVisible: (Boolean) -> Unit,
        onGiveawayAnswered: () -> Unit = { },
        onGiveawayTermsAndConditionsOpen: (string: String) -> Unit
    ) {

        lifecycleOwner.lifecycleScope.launch {
            viewModel.uiAction
                .collect(
                    TriviaGiveawayViewObserveUiActionCollector(
                        view = this@TriviaGiveawayView,
                        onGiveawayMiniVisible = onGiveawayMiniVisible,
                        lifecycleOwner = lifecycleOwner,
                        onGiveawayAnswered = onGiveawayAnswered,
                        onGiveawayTermsAndConditionsOpen = onGiveawayTermsAndConditionsOpen,
                    )
                )
        }

    }

    /**
     * Sends every ui state to the state collector, which receives this view, onVisibilityChanged
     * and onLaunched. The collection lasts for the owner's lifecycleScope.
     */
    private fun observeUiState(
        lifecycleOwner: LifecycleOwner,
        onLaunched: (Boolean) -> Unit = {},
        onVisibilityChanged: (Boolean) -> Unit = {}
    ) {

        lifecycleOwner.lifecycleScope.launch {
            viewModel.uiState
                .collect(TriviaGiveawayViewObserveUiStateCollector(this@TriviaGiveawayView, onVisibilityChanged, onLaunched))
        }
    }

    companion object {
        private const val CONTAINER_PERCENTAGE = 2f
        /**
         * Ten seconds in milliseconds, exposed as moduleShowTimeOut.
         */
        private const val MODULE_SHOW_TIMEOUT = 10 * 1000L
        /**
         * Used both as the progress bar's fill time and as the countdown length that startAutoPlay
         * sets up for each question.
         */
        private const val AUTO_PLAY_DURATION_MS = 7000L
    }
}
