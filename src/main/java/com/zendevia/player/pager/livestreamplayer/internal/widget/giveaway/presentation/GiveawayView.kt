/*
 * Shows a giveaway widget with three panels: an email entry form, an "entered" confirmation and a
 * winners panel that runs a lottery animation. Callers must invoke init once the view is attached
 * to a tree that has a LifecycleOwner. init binds DI, sizes the form once after the first layout,
 * wires click, text and keyboard listeners, and starts collecting the view model's one-shot
 * actions and UI state. Each state emission picks the visible panel and caches flags such as
 * isSend and isKeyboardOpen. onLayout reads those flags to move the form container between
 * positions that are captured lazily during layout.
 */
package com.zendevia.player.pager.livestreamplayer.internal.widget.giveaway.presentation

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Typeface
import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.text.style.UnderlineSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.OvershootInterpolator
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import androidx.core.view.MarginLayoutParamsCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.isVisible
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.zendevia.common.getActivity
import com.zendevia.di.android.ViewScopeComponent
import com.zendevia.di.android.findNearestViewModelStoreOwner
import com.zendevia.di.android.summonFactory
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.lazy.SynchronizedLazyImpl
import com.zendevia.di.functions.scope
import com.zendevia.di.scope.DiScope
import com.zendevia.player.pager.livestreamplayer.R
import com.zendevia.player.pager.livestreamplayer.databinding.FwLivestreamPlayerViewGiveawayBinding
import com.zendevia.player.pager.livestreamplayer.internal.live.widget.paused.presentation.ComponentViewModelProvider
import com.zendevia.player.pager.livestreamplayer.internal.widget.giveaway.giveawayFeatureScope
import com.zendevia.uikit.util.KeyboardUtils
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * A FrameLayout that is also a ViewScopeComponent. The view model and KeyboardUtils are resolved
 * lazily, so nothing is looked up from DI until the first access after init.
 */
@Suppress("UnusedPrivateProperty")
internal class GiveawayView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs), ViewScopeComponent {

    override val view: View get() = this
    /**
     * Scope built from giveawayFeatureScope. keyboardUtils is resolved from it, and it is released
     * through onScopeUnBinding.
     */
    override val scope: DiScope = scope(giveawayFeatureScope)
    /**
     * Inflated with attachToParent set to true, so the layout's views become children of this
     * FrameLayout during construction.
     */
    private val binding = FwLivestreamPlayerViewGiveawayBinding.inflate(LayoutInflater.from(context), this, true)

    // View model is created by the DI factory and stored in the nearest ViewModelStoreOwner
    private val viewModel: GiveawayViewModel by SynchronizedLazyImpl({
        // Empty parameters, and a key with an empty qualifier, identify the GiveawayViewModel
        // binding for the DI factory.
        val paramsHolder = ParametersHolder()
        val key = createKey("", GiveawayViewModel::class.java)
        val factory = summonFactory(this, key, paramsHolder) as ViewModelProvider.Factory
        // Throws IllegalArgumentException when no ViewModelStoreOwner is found for this view, so
        // the first access must happen once the view sits in a hierarchy that has one.
        val viewModelStoreOwner = findNearestViewModelStoreOwner(view)
            ?: throw IllegalArgumentException("Cannot find ViewModelStoreOwner")
        ComponentViewModelProvider.provideViewModel(
            this,
            key,
            ViewModelProvider(viewModelStoreOwner, factory),
            GiveawayViewModel::class.java
        )
    })
    /**
     * Resolved from this view's own scope; throws IllegalStateException when the scope has no
     * KeyboardUtils binding.
     */
    private val keyboardUtils: KeyboardUtils by SynchronizedLazyImpl({
        val paramsHolder = ParametersHolder()
        val key = createKey("", KeyboardUtils::class.java)
        scope.provideOrNull(key, paramsHolder)
            ?: throw IllegalStateException("No value found for type " + KeyboardUtils::class.java)
    })
    /**
     * Cached container coordinates, where 0f means "not captured yet". updateGiveawayPosition
     * fills them in during layout and updatePosition applies them; a real coordinate of 0 looks
     * the same as uncaptured and is read again on the next layout.
     */
    private var centerX = 0f
    private var centerY = 0f
    private var initialX = 0f
    private var initialY = 0f
    private var keyboardOpenX = 0f
    private var keyboardOpenY = 0f

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean = when (event?.action) {
        MotionEvent.ACTION_DOWN -> viewModel.onTouched()
        else -> false
    }

    /**
     * Animated lottery. The requested count is clamped to the list size, so 3 winners with 2 names
     * animates 2 picks. Per-winner callbacks are forwarded only when that clamped count exceeds 1,
     * so a single-winner draw only uses the central winner view.
     */
    private fun startLottery(
        winnersCount: Int,
        winners: List<String>,
        onWinnerSelected: ((Int, String) -> Unit)? = null,
        onWinedListener: (() -> Unit)? = null
    ) {
        binding.winner.visibility = VISIBLE
        binding.winner.resetLottery()

        binding.winner.startLotteryWithAnimation(
            dataList = winners,
            winnerCount = minOf(winnersCount, winners.size),
            onWinnerSelected = { index, winner ->
                if (minOf(winnersCount, winners.size) > 1) {
                    onWinnerSelected?.invoke(index, winner)
                }
            },
            onAllWinnersSelected = {
                winedCallbackRunnable?.let { removeCallbacks(it) }
                winedCallbackRunnable = Runnable {
                    onWinedListener?.invoke()
                    winedCallbackRunnable = null
                }
                postDelayed(winedCallbackRunnable!!, 1500L)
            }
        )
    }

    /**
     * Non-animated variant. When both the requested count and the list size exceed 1, it hides the
     * single winner view and fills winnerList with rows numbered from 1. For example, a count of 3
     * with names a and b gives rows "1 a" and "2 b". Otherwise winners are shown directly in the
     * winner view.
     */
    private fun startLottery(winnersCount: Int, winners: List<String>) {
        binding.winner.visibility = VISIBLE
        binding.winner.resetLottery()

        if (winnersCount > 1 && winners.size > 1) {
            binding.winner.visibility = GONE
            binding.winnerListContainer.visibility = VISIBLE
            binding.winnerList.removeAllViews()

            val winnersCount = minOf(winnersCount, winners.size)
            for (i in 0 until winnersCount) {
                val winnerView = OrderedTextView(context)
                val winner = winners.getOrNull(i) ?: ""
                winnerView.setOrderedText(i + 1, winner)
                val height = resources
                    .getDimensionPixelSize(R.dimen.fw_livestream_player__giveaway_winner_item_height)
                winnerView.layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    height
                )
                binding.winnerList.addView(winnerView)
            }
        } else {
            binding.winner.startLotteryWithoutAnimation(winners)
            binding.winnerListContainer.visibility = GONE
        }
    }

    /**
     * Mirrors of the latest UI state written by observeUiState. isSend and isKeyboardOpen are read
     * in onLayout, and isKeyboardOpen is also updated by the keyboard observer in setupUi.
     */
    private var isVisible: Boolean = false
    private var isActive: Boolean = false
    private var isKeyboardOpen = false
    private var isEntered: Boolean = false
    private var isSend: Boolean = false
    /**
     * Delayed completion callback from the animated lottery; it is cancelled when the winners
     * panel is closed or the view is detached.
     */
    private var winedCallbackRunnable: Runnable? = null

    private val moduleShowTimeOut: Long = MODULE_SHOW_TIMEOUT
    /**
     * Auto-minimize timer started by InputTimeout. Typing, the minimize button and most state
     * changes cancel it.
     */
    private var hideModelJob: Job? = null

    /**
     * Sending and sent both lock the email field and make submit non-clickable, differing only in
     * the label. Any other state unlocks them and then focuses the email and asks for the
     * keyboard. That happens on every launch-mode emission that is neither sending nor sent.
     */
    private fun setLaunchedSubmitAndEmail(uiState: GiveawayUiState) {
        when {
            uiState.isSending -> {
                binding.email.isEnabled = false
                binding.submit.background = AppCompatResources.getDrawable(
                    context,
                    com.zendevia.player.common.R.drawable.fw_player_common__shape_question_button_send_v2
                )
                binding.submit.isClickable = false
                binding.submit.text =
                    resources.getString(com.zendevia.player.common.R.string.fw_player_common__question_sending)
                binding.submit.setTextColor(
                    AppCompatResources.getColorStateList(context, com.zendevia.uikit.R.color.fw__gnt_white)
                )
            }

            uiState.isSent -> {
                binding.email.isEnabled = false
                binding.submit.background = AppCompatResources.getDrawable(
                    context,
                    com.zendevia.player.common.R.drawable.fw_player_common__shape_question_button_send_v2
                )
                binding.submit.isClickable = false
                binding.submit.text =
                    resources.getString(com.zendevia.player.common.R.string.fw_player_common__question_sent)
                binding.submit.setTextColor(
                    AppCompatResources.getColorStateList(context, com.zendevia.uikit.R.color.fw__gnt_white)
                )
            }

            else -> {
                binding.email.isEnabled = true
                binding.submit.background = AppCompatResources.getDrawable(
                    context,
                    com.zendevia.player.common.R.drawable.fw_player_common__selector_question_button_v2
                )
                binding.submit.isClickable = true
                binding.submit.text = resources.getString(R.string.fw_livestream_player__giveaway_submit)
                binding.submit.setTextColor(
                    AppCompatResources.getColorStateList(
                        context,
                        com.zendevia.player.common.R.color.fw_player_common__selector_question_button_text_v2
                    )
                )
                binding.email.requestFocus()
                binding.email.showKeyboard()
            }
        }
    }

    private fun TextView.linkText(
        source: String,
        dest: String,
        link: String,
        prompt: String,
        onGiveawayTermsAndConditionsOpen: (String, String) -> Unit
    ) {
        val textSpan = SpannableString(source)
        val clickableSpan: ClickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                // link : url to open
                // dest: static text
                onGiveawayTermsAndConditionsOpen(link, prompt)
            }
        }
        val start = source.indexOf(dest)
        val end = start + dest.length
        val underlineSpan = UnderlineSpan()
        val foregroundColorSpan = ForegroundColorSpan(
            ContextCompat.getColor(this.context, com.zendevia.uikit.R.color.fw__gray)
        )
        textSpan.setSpan(clickableSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        textSpan.setSpan(underlineSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        textSpan.setSpan(foregroundColorSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        this.text = textSpan
        // LinkMovementMethod is what routes taps on the TextView to the ClickableSpan.
        this.movementMethod = LinkMovementMethod.getInstance()
    }

    /**
     * Collects one-shot actions in the lifecycle scope until that scope ends. init does not pass
     * onGiveawayAnswered, so NotifyGiveawayAnswered falls to the no-op default.
     */
    private fun observeUiAction(
        lifecycleOwner: LifecycleOwner,
        onGiveawayMiniVisible: (Boolean) -> Unit,
        onGiveawayAnswered: () -> Unit = {},
        onGiveawayTermsAndConditionsOpen: (String) -> Unit
    ) {
        lifecycleOwner.lifecycleScope.launch {
            viewModel.uiAction.collect { action ->
                when (action) {
                    is GiveawayUiAction.NotifyGiveawayAnswered -> onGiveawayAnswered()
                    GiveawayUiAction.ClearEmail -> binding.email.text.clear()
                    GiveawayUiAction.ShowGiveawayMini -> onGiveawayMiniVisible(true)
                    GiveawayUiAction.HideGiveawayMini -> onGiveawayMiniVisible(false)
                    GiveawayUiAction.HideKeyboard -> this@GiveawayView.hideKeyboard()
                    GiveawayUiAction.ShowKeyboard -> this@GiveawayView.showKeyboard()
                    // Restarts the timer: after MODULE_SHOW_TIMEOUT (10 s) the giveaway is
                    // minimized, but only if the email field is still visible and empty.
                    GiveawayUiAction.InputTimeout -> {
                        hideModelJob?.cancel()
                        hideModelJob = lifecycleOwner.lifecycleScope.launch {
                            delay(moduleShowTimeOut)
                            if (binding.email.isVisible && binding.email.text.isEmpty()) {
                                viewModel.onMinimizeGiveawayClicked()
                            }
                        }
                    }

                    is GiveawayUiAction.OpenTermsAndConditions -> {
                        // A null url is dropped, so the callback only ever receives a non-null
                        // link.
                        action.url?.let {
                            onGiveawayTermsAndConditionsOpen(
                                it
                            )
                        }
                    }

                    else -> Unit
                }
            }
        }
    }

    /**
     * Turns every state emission into panel visibility and content. onVisibilityChanged fires only
     * when visibility differs from the cached value. Because the cache starts false, a first
     * hidden emission is not reported. onLaunched receives isLaunch or whether the winners panel
     * was shown in this emission.
     */
    private fun observeUiState(
        lifecycleOwner: LifecycleOwner,
        onLaunched: (Boolean) -> Unit = {},
        onVisibilityChanged: (Boolean) -> Unit = {}
    ) {
        lifecycleOwner.lifecycleScope.launch {
            viewModel.uiState.collect { uiState ->
                var isWine = false
                // Compared before the cache is overwritten below, otherwise no change would ever
                // be detected.
                if (isVisible != uiState.isVisible) {
                    onVisibilityChanged(uiState.isVisible)
                }
                isVisible = uiState.isVisible
                isActive = uiState.isActive
                isSend = uiState.isSending || uiState.isSent
                isEntered = uiState.isEntered || uiState.isWined
                isKeyboardOpen = uiState.isKeyboardOpen
                binding.root.visibility = if (uiState.isVisible) VISIBLE else GONE
                // Outside launch mode the branches are checked in order, so isEntered wins over
                // isEnteredClose, which wins over isWined.
                if (!uiState.isLaunch) {
                    when {
                        uiState.isEntered -> {
                            hideModelJob?.cancel()
                            binding.container.visibility = GONE
                            binding.winedContainer.visibility = GONE
                            binding.enteredContainer.visibility = VISIBLE
                            setNickNameInEntered(uiState.nickName)
                        }

                        uiState.isEnteredClose -> {
                            hideModelJob?.cancel()
                        }

                        uiState.isWined -> {
                            isWine = true
                            hideModelJob?.cancel()
                            binding.container.visibility = GONE
                            binding.enteredContainer.visibility = GONE
                            binding.winedContainer.visibility = VISIBLE
                            // The prompt is written first and then replaced below by the single-
                            // or multi-winner title. A winnersCount of 1 selects the single texts,
                            // and any other value, including 0, selects the multi texts.
                            binding.winedTitle.text = uiState.giveawayPrompt
                            binding.icWined.text = uiState.giveawayEmoji
                            val subTitle = when (uiState.winnersCount) {
                                1 -> {
                                    binding.winedTitle.text =
                                        resources.getString(R.string.fw_livestream_player__giveaway_single_winner_title)
                                    R.string.fw_livestream_player__giveaway_single_winner_subtitle
                                }

                                else -> {
                                    binding.winedTitle.text =
                                        resources.getString(R.string.fw_livestream_player__giveaway_multi_winners_title)
                                    R.string.fw_livestream_player__giveaway_multi_winners_subtitle
                                }
                            }
                            binding.winedSubtitle.text = resources.getString(subTitle)
                            // Cleared before the lottery restarts, because every emission reaching
                            // this branch starts a new lottery and would otherwise add duplicate
                            // rows.
                            binding.winnerList.removeAllViews()

                            // Each picked winner is inserted at index 0, so the newest is on top.
                            // It animates in from alpha 0, scale 0.8 and 80 px above over 600 ms.
                            // The completion listener then shows either the single winner view,
                            // when there is one winner or at most one name, or the list.
                            startLottery(
                                uiState.winnersCount,
                                uiState.winners,
                                onWinnerSelected = { index, winner ->
                                    val winnerView = OrderedTextView(context)
                                    winnerView.setOrderedText(index, winner)
                                    val height = resources.getDimensionPixelSize(
                                        R.dimen.fw_livestream_player__giveaway_winner_item_height
                                    )
                                    winnerView.layoutParams = LinearLayout.LayoutParams(
                                        ViewGroup.LayoutParams.MATCH_PARENT,
                                        height
                                    )
                                    winnerView.alpha = 0f
                                    winnerView.scaleX = 0.8f
                                    winnerView.scaleY = 0.8f
                                    winnerView.translationY = -80f
                                    binding.winnerList.addView(winnerView, 0)
                                    winnerView.animate()
                                        .alpha(1f)
                                        .scaleX(1f)
                                        .scaleY(1f)
                                        .translationY(0f)
                                        .setDuration(600L)
                                        .setInterpolator(
                                            OvershootInterpolator(0.6f)
                                        ).start()
                                    binding.winnerListContainer.visibility = VISIBLE
                                },
                                onWinedListener = {
                                    binding.winner.visibility =
                                        if (uiState.winnersCount == 1 || uiState.winners.size <= 1) {
                                            VISIBLE
                                        } else {
                                            GONE
                                        }
                                    binding.winnerListContainer.visibility = if (binding.winner.isVisible) {
                                        GONE
                                    } else {
                                        VISIBLE
                                    }
                                }
                            )
                        }

                        else -> hideModelJob?.cancel()
                    }
                } else {
                    // Launch mode shows the entry form; the email border switches to the error
                    // shape while isAlreadyAnswer is set.
                    binding.winedContainer.visibility = GONE
                    binding.enteredContainer.visibility = GONE
                    binding.container.visibility = VISIBLE
                    binding.giveawayTitle.text = uiState.giveawayPrompt
                    binding.submit.isEnabled = uiState.isSubmitEnable
                    binding.error.visibility = if (uiState.isAlreadyAnswer) VISIBLE else GONE
                    val email = if (uiState.isAlreadyAnswer) {
                        com.zendevia.player.common.R.drawable.fw_player_common__shape_question_answer_error_v2
                    } else {
                        com.zendevia.player.common.R.drawable.fw_player_common__shape_question_answer_v2
                    }
                    binding.email.background = ContextCompat.getDrawable(context, email)
                    // The terms line appears only for a non-empty URL. The link prompt is
                    // formatted into the sentence and then located again by linkText so that only
                    // that part is clickable.
                    if (uiState.termsAndServices.isNullOrEmpty()) {
                        this@GiveawayView.binding.termsAndService.visibility = GONE
                    } else {
                        this@GiveawayView.binding.termsAndService.visibility = VISIBLE
                        val prompt = resources.getString(R.string.fw_livestream_player__giveaway_terms_conditions_link)
                        val term = resources
                            .getString(R.string.fw_livestream_player__giveaway_terms_conditions, prompt)
                        this@GiveawayView.binding.termsAndService.linkText(
                            term,
                            prompt,
                            uiState.termsAndServices,
                            uiState.giveawayPrompt.orEmpty()
                        ) { url, prompt ->
                            viewModel.onGiveawayTermsAndConditionsClicked(url, prompt)
                        }
                    }
                    // Runs last in this branch, so sending and sent state override the submit
                    // styling for this emission.
                    setLaunchedSubmitAndEmail(uiState)
                }
                onLaunched(uiState.isLaunch || isWine)
            }
        }
    }

    /**
     * The keyboard observer is registered only when an activity is found. Each keyboard change
     * calls requestLayout so onLayout moves the container.
     */
    private fun setupUi() {
        getActivity()?.let { activity ->
            keyboardUtils.observerKeyboardStateChanges(activity) { isKeyBoardOpen ->
                isKeyboardOpen = isKeyBoardOpen
                requestLayout()
            }
        }
        binding.submit.setOnClickListener {
            viewModel.onSubmitClicked()
        }
        binding.email.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Every keystroke forwards the full text and cancels the auto-minimize timer, so a
                // pending InputTimeout never minimizes while the user is typing.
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
        binding.enteredClose.setOnClickListener {
            viewModel.onEnteredCloseClicked()
        }
        binding.winedClose.setOnClickListener {
            // The lottery is stopped and the pending completion removed before notifying the view
            // model, so onWinedListener cannot touch the panels after close.
            binding.winner.stopLottery()
            // Remove wined callback runnable
            winedCallbackRunnable?.let {
                removeCallbacks(it)
                winedCallbackRunnable = null
            }
            viewModel.onWinedCloseClicked()
        }
    }

    private fun setNickNameInEntered(nickName: String?) {
        // A nickname is bolded at its first occurrence in the formatted text. If indexOf cannot
        // find it, the text is shown without a span. A null or empty nickname formats the string
        // with an empty argument.
        val enterAsText: CharSequence = if (!nickName.isNullOrEmpty() && nickName.isNotEmpty()) {
            val nickNameEnteredAs = resources
                .getString(R.string.fw_livestream_player__giveaway_entered_as, nickName)
            val builder: Spannable = SpannableString(nickNameEnteredAs)
            val nickNameStart = nickNameEnteredAs.indexOf(nickName)
            val nickNameEnd = nickNameStart + nickName.length
            if (nickNameStart >= 0) {
                builder.setSpan(
                    StyleSpan(Typeface.BOLD),
                    nickNameStart,
                    nickNameEnd,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
            builder
        } else {
            resources.getString(R.string.fw_livestream_player__giveaway_entered_as, "")
        }
        binding.enterAs.text = enterAsText
    }

    /**
     * Does nothing when no insets controller is available for the view.
     */
    private fun View.hideKeyboard() =
        ViewCompat.getWindowInsetsController(this)?.hide(WindowInsetsCompat.Type.ime())

    private fun View.showKeyboard() =
        ViewCompat.getWindowInsetsController(this)?.show(WindowInsetsCompat.Type.ime())

    /**
     * Releases the keyboard observer registered in setupUi when the DI scope is unbound.
     */
    override fun onScopeUnBinding() {
        keyboardUtils.destroy()
    }

    /**
     * Must run after attachment, since it throws IllegalArgumentException without a
     * ViewTreeLifecycleOwner. Each call registers new listeners and launches new collectors.
     */
    fun init(
        widthPercentage: Float = 1f,
        onLaunched: (Boolean) -> Unit = {},
        onVisibilityChanged: (Boolean) -> Unit = {},
        onGiveawayTermsAndConditionsOpen: (String) -> Unit,
        onGiveawayMiniVisible: (Boolean) -> Unit
    ) {
        val lifecycleOwner = ViewTreeLifecycleOwner.get(this) ?: throw IllegalArgumentException("Cannot find LifecycleOwner")

        // Runs before setupUi and the observers, which are the first to touch keyboardUtils and
        // the view model from the scope.
        bindDiToViewLifecycle()

        // One-shot listener that removes itself on the first global layout, when the parent's
        // width is known.
        viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                viewTreeObserver.removeOnGlobalLayoutListener(this)

                val parentWidth = (parent as View).width

                // Only fractions strictly between 0 and 1 resize the form, and margins are
                // subtracted first. For example, a parent 1000 px wide with 16 px margins at 0.5
                // gives (1000-16-16)*0.5 = 484 px.
                if (widthPercentage > 0 && widthPercentage < 1) {
                    val marginStart =
                        binding.container.layoutParams.let {
                            if (it is ViewGroup.MarginLayoutParams) {
                                MarginLayoutParamsCompat.getMarginStart(it)
                            } else {
                                0
                            }
                        }
                    val marginEnd = binding.container.layoutParams.let {
                        if (it is ViewGroup.MarginLayoutParams) {
                            MarginLayoutParamsCompat.getMarginEnd(it)
                        } else {
                            0
                        }
                    }
                    val parentWidthAdjusted = parentWidth - marginStart - marginEnd
                    binding.container.layoutParams.width = (parentWidthAdjusted * widthPercentage).toInt()
                }
            }
        })
        setupUi()
        observeUiAction(
            lifecycleOwner = lifecycleOwner,
            onGiveawayMiniVisible = onGiveawayMiniVisible,
            onGiveawayTermsAndConditionsOpen = onGiveawayTermsAndConditionsOpen
        )
        observeUiState(lifecycleOwner, onLaunched, onVisibilityChanged)
    }

    /**
     * Drops the delayed lottery completion so it cannot run after the view leaves the window.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Remove wined callback runnable
        winedCallbackRunnable?.let {
            removeCallbacks(it)
            winedCallbackRunnable = null
        }
    }

    /**
     * Requests the giveaway view to collapse.
     */
    fun requestCollapse() {
        viewModel.onCollapse()
    }

    /**
     * Requests the giveaway view to expand.
     */
    fun requestExpand() {
        viewModel.onExpandClicked()
    }

    /**
     * Runs after every layout, including those requested by keyboard changes. Positions are
     * captured first so updatePosition never reads uncaptured values in the same pass.
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        updateGiveawayPosition(isSend, isKeyboardOpen)
        updatePosition(isSend, isKeyboardOpen)
    }

    /**
     * Each value is captured once and kept, so later size changes do not update it. For example,
     * centerX with a parent 1000 px wide and a container 600 px wide is (1000-600)/2 = 200, which
     * centers it horizontally. centerY is taken from initialY at the first layout after sending
     * starts. The keyboard position halves the container's current y at the first layout with the
     * keyboard open.
     */
    private fun updateGiveawayPosition(isSend: Boolean, isKeyboardOpen: Boolean) {
        val parentWidth = (this.parent as View).width

        if (initialY == 0f) {
            initialY = this.binding.container.y
        }

        if (centerY == 0f && isSend) {
            centerY = initialY
        }

        if (initialX == 0f) {
            initialX = binding.container.x
        }

        if (centerX == 0f && binding.container.width != 0) {
            centerX = ((parentWidth - binding.container.width) / CONTAINER_PERCENTAGE)
        }

        if (isKeyboardOpen && keyboardOpenX == 0f && keyboardOpenY == 0f &&
            binding.container.width != 0
        ) {
            keyboardOpenY = binding.container.y / CONTAINER_PERCENTAGE
            keyboardOpenX = ((parentWidth - binding.container.width) / CONTAINER_PERCENTAGE)
        }
    }

    /**
     * The keyboard position takes precedence over the sent position, which takes precedence over
     * the initial one.
     */
    private fun updatePosition(isSend: Boolean, isKeyboardOpen: Boolean) {
        binding.container.y = when {
            isKeyboardOpen -> keyboardOpenY
            isSend -> centerY
            else -> initialY
        }

        binding.container.x = when {
            isKeyboardOpen -> keyboardOpenX
            isSend -> centerX
            else -> initialX
        }
    }

    companion object {
        /**
         * Divisor that halves the free width to center the container, and also halves y while the
         * keyboard is open.
         */
        private const val CONTAINER_PERCENTAGE = 2f
        /**
         * Delay in milliseconds before an empty email form is auto-minimized after InputTimeout.
         */
        private const val MODULE_SHOW_TIMEOUT = 10_000L
    }
}
